/*
 * Room entity for one chat message in the messages table, keyed by messageId, with text, type,
 * sender and timestamp. Its embedded MediaInfo and MessageInfo have their fields flattened into
 * the same row. groupId and messageId carry @Exclude for Firestore, so after a message document is
 * read the caller must set both. messageId matters most, since Room requires the key to be
 * non-null.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.entity;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.Exclude;

@Entity(tableName = "messages")
public class MessageItem {

    public String message;
    public String messageType;
    public String senderId;
    public long timestamp;
    @Exclude
    public String groupId;
    @Exclude
    @PrimaryKey
    @NonNull
    public String messageId;
    /**
     * Embedded fields become columns under their own names, so names in MediaInfo, MessageInfo and
     * this class must not clash.
     */
    @Embedded
    public MediaInfo mediaInfo;
    @Embedded
    public MessageInfo messageInfo;

    public MessageItem() {
    }

    public String getMessage() {
        return message;
    }

    public String getSenderId() {return senderId;}

    public long getTimestamp() {return timestamp;}

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "\nMessageItem :{" +
                "groupId:'" + groupId + '\'' +
                ", messageId:'" + messageId + '\'' +
                ", message:'" + message + '\'' +
                ", sender_id:'" + senderId + '\'' +
                ", timestamp:" + timestamp +
                ", message_type:'" + messageType + '\'' +
                ", media_info:'" + mediaInfo + '\'' +
                ", message_info:" + messageInfo +
                '}';
    }

    /**
     * Ignored by Room, and it leaves groupId, messageId and both embedded objects null.
     */
    @Ignore
    public MessageItem(String message, String messageType, String senderId, long timestamp) {
        this.message = message;
        this.messageType = messageType;
        this.senderId = senderId;
        this.timestamp = timestamp;
    }
}
