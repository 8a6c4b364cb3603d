/*
 * Models one communication message as Gson reads it, used both as the single communictions object
 * and as the elements of the details and reply lists in this package's Results. Every field is a
 * String, including ids, dates and attachment references, so no conversion or validation happens
 * here and parsing is left to callers. Each getter and setter touches only its own field.
 */
package com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Communication {

    /**
     * id, reply_id, school_id, branch_id, role_id and sender_id hold identifiers as text; compare
     * them with equals, not ==, because each parse produces distinct String objects.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("reply_id")
    @Expose
    private String reply_id;
    @SerializedName("school_id")
    @Expose
    private String school_id;
    @SerializedName("branch_id")
    @Expose
    private String branch_id;
    @SerializedName("role_id")
    @Expose
    private String role_id;
    @SerializedName("staff_type")
    @Expose
    private String staff_type;
    @SerializedName("sender")
    @Expose
    private String sender;
    @SerializedName("sender_id")
    @Expose
    private String sender_id;
    @SerializedName("receivername")
    @Expose
    private String receivername;
    @SerializedName("receiverids")
    @Expose
    private String receiver_ids;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("subject")
    @Expose
    private String subject;
    /**
     * communication_attachment and communication_attachment_multi come from two independent keys;
     * nothing here derives one from the other or splits either string.
     */
    @SerializedName("communication_attachment")
    @Expose
    private String communication_attachment;

    @SerializedName("communication_attachment_multi")
    @Expose
    private String communication_attachment_multi;


    /**
     * add_date is kept as raw text, so sorting by it compares strings unless the caller parses it
     * first.
     */
    @SerializedName("add_date")
    @Expose
    private String add_date;
    @SerializedName("viewer")
    @Expose
    private String viewer;

    /**
     * sendername sits beside sender and sender_id as a separate key; each is filled only from its
     * own JSON key, so one can be null while the others are set.
     */
    @SerializedName("sendername")
    @Expose
    private String sendername;

    public String getSendername() {
        return sendername;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public String getCommunication_attachment_multi() {
        return communication_attachment_multi;
    }

    public void setCommunication_attachment_multi(String communication_attachment_multi) {
        this.communication_attachment_multi = communication_attachment_multi;
    }

    public String getId() {
        return id;
    }

    public String getReply_id() {
        return reply_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getStaff_type() {
        return staff_type;
    }

    public String getSender() {
        return sender;
    }

    public String getSender_id() {
        return sender_id;
    }

    /**
     * Returns the value read from the receiverids key, not from a key named receiver_ids.
     */
    public String getReceiver_ids() {
        return receiver_ids;
    }

    public String getReceivername() {
        return receivername;
    }

    public String getMessage() {
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public String getCommunication_attachment() {
        return communication_attachment;
    }

    public String getAdd_date() {
        return add_date;
    }

    public String getViewer() {
        return viewer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setStaff_type(String staff_type) {
        this.staff_type = staff_type;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setReceiver_ids(String receiver_ids) {
        this.receiver_ids = receiver_ids;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCommunication_attachment(String communication_attachment) {
        this.communication_attachment = communication_attachment;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public void setViewer(String viewer) {
        this.viewer = viewer;
    }
}
