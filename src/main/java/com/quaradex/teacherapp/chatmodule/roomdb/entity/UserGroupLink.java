package com.quaradex.teacherapp.chatmodule.roomdb.entity;

/**
 * One user-to-group pairing. SyncGroupTask builds one for each user id of a group.
 */
public class UserGroupLink {

    public UserGroupLink() {
    }

    public String userId;
    public String groupId;

    // Constructor
    public UserGroupLink(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }
}
