/*
 * Plain Firestore mapping bean: the no-argument constructor and the getter and setter pairs are
 * what toObject and set use. A @PropertyName on both halves of a pair makes reads and writes use
 * the same stored key. Properties with no annotation are stored under their Java names, such as
 * "lastMessage", "lastSenderId" and "lastMessageTime", which are the keys GroupDetailActivity
 * merges when it sends.
 */
package com.quaradex.teacherapp.chat.model;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.PropertyName;

import java.io.Serializable;
import java.util.List;

/**
 * A chat group: a document of the Firestore "test_groups" collection, read with toObject and
 * written with set. The document id is not a stored field; it is set with setId. The snake_case
 * keys are the ones the screens also write directly ("members", "removed_members", "modified_at",
 * "is_group_disabled").
 */
public class Group implements Serializable {

    private String id;
    private String name;
    private String type;
    private String createdBy;
    private long createdAt;
    private long modifiedAt;
    private String lastMessage;
    private String lastSenderId;
    private long lastMessageTime;
    private List<String> memberIds;
    private List<String> userIds;
    private boolean active;
    /**
     * Stored as "is_group_disabled" through the annotated accessors. The same key is put into the
     * broadcast sent by GroupDetailActivity.
     */
    private boolean disabled;
    private boolean deleted;
    private String groupImage;

    /**
     * Required by toObject, which builds the object and then fills it through the setters.
     */
    public Group() {
    }

    /**
     * Leaves id, type, userIds and groupImage null, and active, disabled and deleted false.
     */
    public Group(String name, String createdBy, String lastMessage, String lastSenderId, long lastMessageTime, long createdAt, long modifiedAt, List<String> memberIds) {
        this.name = name;
        this.createdBy = createdBy;
        this.lastMessage = lastMessage;
        this.lastSenderId = lastSenderId;
        this.lastMessageTime = lastMessageTime;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.memberIds = memberIds;
    }

    @Exclude
    public String getId() { return id; }
    /**
     * getGroupId and getDocumentId return the same id as getId, so callers using any of the three
     * names agree.
     */
    @Exclude
    public String getGroupId() { return id; }
    @Exclude
    public String getDocumentId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    @PropertyName("created_by")
    public String getCreatedBy() { return createdBy; }
    @PropertyName("created_by")
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }

    @PropertyName("created_at")
    public long getCreatedAt() { return createdAt; }
    @PropertyName("created_at")
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }

    @PropertyName("modified_at")
    public long getModifiedAt() { return modifiedAt; }
    @PropertyName("modified_at")
    public void setModifiedAt(long modifiedAt) { this.modifiedAt = modifiedAt; }

    public String getLastMessage() { return lastMessage; }
    public void setLastMessage(String lastMessage) { this.lastMessage = lastMessage; }

    public String getLastSenderId() { return lastSenderId; }
    public void setLastSenderId(String lastSenderId) { this.lastSenderId = lastSenderId; }

    public long getLastMessageTime() { return lastMessageTime; }
    public void setLastMessageTime(long lastMessageTime) { this.lastMessageTime = lastMessageTime; }

    @PropertyName("members")
    public List<String> getMemberIds() { return memberIds; }
    @PropertyName("members")
    public void setMemberIds(List<String> memberIds) { this.memberIds = memberIds; }

    /**
     * The ids of the removed members.
     */
    @PropertyName("removed_members")
    public List<String> getUserIds() { return userIds; }
    @PropertyName("removed_members")
    public void setUserIds(List<String> userIds) { this.userIds = userIds; }

    /**
     * No annotation, so this is stored as "active". Likewise deleted is stored as "deleted" and
     * groupImage as "groupImage".
     */
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }

    @PropertyName("is_group_disabled")
    public boolean isDisabled() { return disabled; }
    @PropertyName("is_group_disabled")
    public void setDisabled(boolean disabled) { this.disabled = disabled; }

    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }

    public String getGroupImage() { return groupImage; }
    public void setGroupImage(String groupImage) { this.groupImage = groupImage; }
}
