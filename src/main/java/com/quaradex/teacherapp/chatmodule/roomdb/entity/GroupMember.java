/*
 * Room entity for one row of group_members, keyed by the pair groupId and name, recording when a
 * member was added or removed and whether they are teacher, member or admin. It is also
 * Serializable and readable by Firestore's toObject, which fills the private fields through the
 * setters. documentId and groupId are excluded from Firestore, so the caller assigns them after
 * reading.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.firebase.firestore.Exclude;

import java.io.Serializable;

/**
 * Both key columns must be non-null before insert, and two records with the same name in one group
 * share a key and so address the same row.
 */
@Entity(tableName = "group_members", primaryKeys = {"groupId", "name"})
public class GroupMember implements Serializable {
    // As a public field without @Ignore, Room still stores this as a column. SaveMemberTask passes
    // it, together with the name, to the DAO lookup.
    @Exclude
    public String documentId;
    /**
     * The group this member record belongs to. Set by the caller after toObject, like documentId.
     */
    @Exclude
    @NonNull
    public String groupId;
    @NonNull
    private String name;
    private long addedAt;
    private long removedAt;
    private boolean isTeacher;
    private boolean isMember;
    private boolean isAdmin;

    public GroupMember() {
    }

    public long getAddedAt() {
        return addedAt;
    }
    public long getRemovedAt() { return removedAt; }
    public String getName() { return name; }

    public boolean isAdmin() { return isAdmin; }
    public boolean isMember() { return isMember; }
    public boolean isTeacher() { return isTeacher; }
    public void setAddedAt(long addedAt) { this.addedAt = addedAt; }
    public void setAdmin(boolean admin) { isAdmin = admin; }
    public void setMember(boolean member) { isMember = member; }
    public void setTeacher(boolean teacher) { isTeacher = teacher; }
    public void setName(String name) { this.name = name; }
    public void setRemovedAt(long removedAt) { this.removedAt = removedAt; }

    @Override
    public String toString() {
        return "Member{" +
                "name='" + name + '\'' +
                ", added_at=" + addedAt +
                ", removed_at=" + removedAt +
                ", is_teacher=" + isTeacher +
                ", is_member=" + isMember +
                ", is_admin=" + isAdmin +
                '}';
    }

    // Room ignores this constructor, and it leaves groupId and documentId null, so groupId must be
    // assigned before the record is stored.
    @Ignore
    public GroupMember(String name, long addedAt, long removedAt, boolean isTeacher, boolean isMember, boolean isAdmin) {
        this.name = name;
        this.addedAt = addedAt;
        this.removedAt = removedAt;
        this.isTeacher = isTeacher;
        this.isMember = isMember;
        this.isAdmin = isAdmin;
    }
}
