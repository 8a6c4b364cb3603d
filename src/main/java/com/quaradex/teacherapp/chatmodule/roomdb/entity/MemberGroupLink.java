/*
 * Room entity for member_group_links, a join row pairing a member id with a group id. The pair is
 * the composite key, so each member–group pairing maps to one row. Group sync builds one link for
 * each entry in a group's member id list.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

@Entity(tableName = "member_group_links", primaryKeys = {"memberId", "groupId"})
public class MemberGroupLink {

    public MemberGroupLink() {
    }

    @NonNull
    public String memberId;
    @NonNull
    public String groupId;

    @Ignore
    public MemberGroupLink(String memberId, String groupId) {
        this.memberId = memberId;
        this.groupId = groupId;
    }
}
