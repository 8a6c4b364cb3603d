/*
 * Gson fills this inbox entry from the list reply, binding each key to a field of the same
 * snake_case name; there are no setters, so the getters return exactly what was received, and
 * every value, including ids, dates and counts, stays a String.
 */
package com.quaradex.teacherapp.pojo.TeacherCommunication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One inbox entry, the latest message of a thread. The inbox hands it to the detail screen as
 * Gson JSON in the "communication" extra; the ids here are sent back to read the thread.
 */
public class Communication {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * reply_id is a separate key from id; both are kept as strings so they can be sent back
     * without conversion.
     */
    @SerializedName("reply_id")
    @Expose
    private String reply_id;
    @SerializedName("userid")
    @Expose
    private String userid;
    @SerializedName("group_status")
    @Expose
    private String group_status;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("sendername")
    @Expose
    private String sendername;
    @SerializedName("sender_dp")
    @Expose
    private String sender_dp;
    @SerializedName("sender_dp_path")
    @Expose
    private String sender_dp_path;
    /**
     * The count of unread messages in the thread, as a numeric string.
     */
    @SerializedName("unread")
    @Expose
    private String unread;
    @SerializedName("communication_attachment")
    @Expose
    private String communication_attachment;
    /**
     * add_date is kept as the server's text; nothing here parses or formats it.
     */
    @SerializedName("add_date")
    @Expose
    private String add_date;

    public String getId() {
        return id;
    }

    public String getReply_id() {
        return reply_id;
    }

    public String getUserid() {
        return userid;
    }

    public String getGroup_status() {
        return group_status;
    }

    public String getSubject() {
        return subject;
    }

    public String getSendername() {
        return sendername;
    }

    public String getSender_dp() {
        return sender_dp;
    }

    public String getSender_dp_path() {
        return sender_dp_path;
    }

    /**
     * Returns the raw text; a caller wanting a number must parse it and treat null as the key
     * being absent.
     */
    public String getUnread() {
        return unread;
    }

    public String getCommunication_attachment() {
        return communication_attachment;
    }

    public String getAdd_date() {
        return add_date;
    }
}
