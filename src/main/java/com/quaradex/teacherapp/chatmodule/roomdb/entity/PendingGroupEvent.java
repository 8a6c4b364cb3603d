/*
 * Room entity for pending_group_events, keyed by groupId, so each group holds at most one event
 * with its type code, time and pending flag. GroupRepository's sync creates one for each group it
 * does not yet hold locally. It passes the group's last message time as timestamp and false for
 * pending.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "pending_group_events")
public class PendingGroupEvent {

    public PendingGroupEvent() {
    }

    @PrimaryKey
    @NonNull
    public String groupId;
    public int type;
    public long timestamp;
    public boolean pending = false;
    @Ignore
    public PendingGroupEvent(String groupId, int type, long timestamp, boolean pending) {
        this.groupId = groupId;
        this.type = type;
        this.timestamp = timestamp;
        this.pending = pending;
    }
}
