/*
 * Room entity for one row of the chat_groups table, keyed by documentId, holding a group's name,
 * type, last-message summary, timestamps and active flag. Room and Firestore's toObject fill it
 * through the public no-arg constructor and setters. GroupRepository's sync uses the
 * seven-argument constructor, which Room ignores, and then sets active, type and documentId
 * separately. Firestore's @Exclude on getDocumentId keeps the id out of serialized data, so
 * whoever reads a document must set the id from the snapshot.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.Exclude;

@Entity(tableName = "chat_groups")
public class ChatGroup {

    /**
     * Room needs this key to be non-null, yet neither constructor assigns it, so setDocumentId
     * must be called before the row is inserted.
     */
    @PrimaryKey
    @NonNull
    private String documentId;
    private String name;
    private String type;
    private String lastMessage;
    private String lastSenderId;
    private long lastMessageTime;
    private long createdAt;
    private long modifiedAt;
    private String createdBy;
    /**
     * Both constructors leave this at Java's default false, so a synced group is active only after
     * setActive(true).
     */
    private boolean active;

    public ChatGroup() {
    }

    @Exclude
    public String getDocumentId() { return documentId; }
    public String getName() { return name; }
    public String getLastMessage() { return lastMessage; }
    public long getCreatedAt() { return createdAt; }
    public long getModifiedAt() { return modifiedAt; }
    public String getLastSenderId() { return lastSenderId; }
    public long getLastMessageTime() { return lastMessageTime; }
    public String getCreatedBy() { return createdBy; }
    public String getType() { return type; }
    public boolean isActive() { return active; }

    public void setDocumentId(String documentId) { this.documentId = documentId; }
    public void setName(String name) { this.name = name; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public void setLastSenderId(String lastSenderId) { this.lastSenderId = lastSenderId; }
    public void setLastMessageTime(long lastMessageTime) { this.lastMessageTime = lastMessageTime; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public void setType(String type) { this.type = type; }
    public void setLastMessage(String lastMessage) { this.lastMessage = lastMessage; }
    public void setModifiedAt(long modifiedAt) { this.modifiedAt = modifiedAt; }
    public void setActive(boolean active) { this.active = active; }

    /**
     * The debug text omits type and active.
     */
    @Override
    public String toString() {
        return "Group{" +
                "documentId:'" + documentId + '\'' +
                ", name:'" + name + '\'' +
                ", lastMessage:'" + lastMessage + '\'' +
                ", lastSenderId:'" + lastSenderId + '\'' +
                ", lastMessageTime:" + lastMessageTime +
                ", created_at:" + createdAt +
                ", modified_at:" + modifiedAt +
                ", created_by:'" + createdBy + '\'' +
                '}';
    }

    @Ignore
    public ChatGroup(String name, String createdBy, String lastMessage, String lastSenderId, long lastMessageTime, long createdAt, long modifiedAt) {
        this.name = name;
        this.createdBy = createdBy;
        this.lastMessage = lastMessage;
        this.lastSenderId = lastSenderId;
        this.lastMessageTime = lastMessageTime;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
    }
}
