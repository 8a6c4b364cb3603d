package com.quaradex.teacherapp.chatmodule.roomdb.entity;

/**
 * One member-to-group pairing. SyncGroupTask builds one for each member id of a group.
 */
public class MemberGroupLink {

    public MemberGroupLink() {
    }

    public String memberId;
    public String groupId;

    public MemberGroupLink(String memberId, String groupId) {
        this.memberId = memberId;
        this.groupId = groupId;
    }
}
