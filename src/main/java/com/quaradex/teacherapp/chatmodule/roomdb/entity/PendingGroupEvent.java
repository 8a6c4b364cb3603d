package com.quaradex.teacherapp.chatmodule.roomdb.entity;

/**
 * SyncGroupTask inserts these only for groups not stored yet, always with pending set to false.
 */
public class PendingGroupEvent {

    public PendingGroupEvent() {
    }

    public String groupId;
    public int type;
    public long timestamp;
    public boolean pending = false;
    public PendingGroupEvent(String groupId, int type, long timestamp, boolean pending) {
        this.groupId = groupId;
        this.type = type;
        this.timestamp = timestamp;
        this.pending = pending;
    }
}
