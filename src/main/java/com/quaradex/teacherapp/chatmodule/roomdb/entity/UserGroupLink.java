/*
 * Room entity for user_group_links, a join row pairing a user id with a group id under a composite
 * key, so each pairing maps to one row. Group sync builds one link for each entry in a group's
 * user id list.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

@Entity(tableName = "user_group_links", primaryKeys = {"userId", "groupId"})
public class UserGroupLink {

    public UserGroupLink() {
    }

    @NonNull
    public String userId;
    @NonNull
    public String groupId;

    // Constructor
    @Ignore
    public UserGroupLink(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }
}
