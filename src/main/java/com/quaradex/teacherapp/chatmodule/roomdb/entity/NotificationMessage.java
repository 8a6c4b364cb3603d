/*
 * Plain holder for the content of a chat notification: the group, sender, message text, time and a
 * display name. It has no Room or Firestore annotations, and callers fill its public fields
 * directly.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.entity;

public class NotificationMessage {

    public String groupId;
    public String sender;
    public String message;
    public long timestamp;
    public String name;

    public NotificationMessage() {
    }

    @Override
    public String toString() {
        return "\nNotificationMessage {" +
                "name='" + name + "'" +
                "groupId='" + groupId + '\'' +
                ", sender='" + sender + '\'' +
                ", message='" + message + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';

    }
}
