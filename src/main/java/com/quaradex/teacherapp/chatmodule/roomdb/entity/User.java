/*
 * Room entity for one row of the users table, keyed by documentId, holding a user's name, unique
 * id, type and lists of group, friend and muted group ids. documentId is @Exclude, so Firestore
 * does not fill it. MemberRepository.saveUsers sets it from the snapshot id before inserting.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.Exclude;

import java.io.Serializable;
import java.util.List;

@Entity(tableName = "users")
public class User implements Serializable {

    @Exclude
    @PrimaryKey
    @NonNull
    public String documentId;
    public String name;
    public String uniqueId;
    public String userType;
    public List<String> groupIds;
    public List<String> friendIds;
    public List<String> mutedGroupIds;


    public User() {
    }


    @Override
    public String toString() {
        return "User{" +
                "documentId='" + documentId + '\'' +
                ", uniqueId=" + uniqueId +
                ", name='" + name + '\'' +
                ", userType='" + userType + '\'' +
                '}';
    }
}
