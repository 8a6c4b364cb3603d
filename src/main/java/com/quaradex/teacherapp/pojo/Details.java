/*
 * Maps the teacher profile object nested in TeacherDetails: identity, contact, account state, bus
 * and route assignment, device data and login times. Nearly every value, including flags and
 * numbers, arrives as a String and is handed back unchanged; only getIs_hod substitutes a default.
 * When Gson fills these fields it writes them by reflection, so the setters matter only for
 * changing an instance in code.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

public class Details {

    /**
     * teacherId and teacherUniqueId come from separate keys; nothing here derives one from the
     * other.
     */
    @SerializedName("teacher_id")
    private String teacherId;
    @SerializedName("teacher_unique_id")
    private String teacherUniqueId;
    @SerializedName("teacher_username")
    private String teacherUsername;
    @SerializedName("teacher_password")
    private String teacherPassword;
    /**
     * First and last name are stored apart from full_name, and no getter joins them.
     */
    @SerializedName("teacher_first_name")
    private String teacherFirstName;
    @SerializedName("teacher_last_name")
    private String teacherLastName;
    @SerializedName("teacher_email")
    private String teacherEmail;
    @SerializedName("teacher_contact")
    private String teacherContact;
    @SerializedName("teacher_civil_number")
    private String teacherCivilNumber;
    @SerializedName("teacher_gender")
    private String teacherGender;
    /**
     * A String, not a boolean, so callers compare its text.
     */
    @SerializedName("teacher_is_active")
    private String teacherIsActive;
    /**
     * The four bus and route keys are independent strings; nothing here ties teacher_bus_id to
     * teacher_bus_out_id or to teacher_bus_type.
     */
    @SerializedName("teacher_bus_id")
    private String teacher_bus_id;
    @SerializedName("teacher_bus_out_id")
    private String teacher_bus_out_id;
    @SerializedName("teacher_bus_type")
    private String teacher_bus_type;
    @SerializedName("teacher_route_id")
    private String teacher_route_id;
    /**
     * tea_token and device_token are separate keys, and this class does not relate them.
     */
    @SerializedName("tea_token")
    private String tea_token;

    /**
     * Typed as Object, so Gson stores whatever JSON value arrives: a String, a Double for any
     * number, a map or list, or null; callers must check the runtime type before casting.
     */
    @SerializedName("last_ip")
    private Object lastIp;
    /**
     * Register, update and login times stay unparsed strings, in whatever format the server sends.
     */
    @SerializedName("teacher_register_date")
    private String teacherRegisterDate;
    @SerializedName("teacher_update_date")
    private String teacherUpdateDate;
    /**
     * teacher_last_login and last_login further down are two separate keys with separate getters.
     */
    @SerializedName("teacher_last_login")
    private String teacherLastLogin;

    @SerializedName("teacher_profile_image")
    private String teacherProfileImage;
    @SerializedName("teacher_school_id")
    private String teacherSchoolId;

    /**
     * banned is a String like teacherIsActive, and ban_reason is kept beside it without any link
     * enforced here.
     */
    @SerializedName("banned")
    private  String banned;
    @SerializedName("ban_reason")
    private  String banReason;
    @SerializedName("last_login")
    private String lastLogin;

    /**
     * A String like teacher_bus_type, and its values are not checked here.
     */
    @SerializedName("shift_type")
    private String shift_type;

    /**
     * Device token and type are plain strings that the setters let code overwrite.
     */
    @SerializedName("device_token")
    private String deviceToken;

    @SerializedName("device_type")
    private String deviceType;
    /**
     * The same key also appears at the top level of TeacherDetails; the two are read separately
     * and nothing keeps them equal.
     */
    @SerializedName("branch_id")
    private String branch_id;
    /**
     * A String, so any arithmetic on it needs parsing first.
     */
    @SerializedName("route_distance")
    private String route_distance;
    /**
     * Null when the key is missing; getIs_hod maps that case to "0".
     */
    @SerializedName("is_hod")
    private String is_hod;
    @SerializedName("full_name")
    private String full_name;
    /**
     * Primitive boolean, so a missing key reads as false.
     */
    @SerializedName("editing_enabled")
    private boolean editing_enabled;
    public String getIs_hod() {
        return is_hod==null?"0":is_hod;
    }

    public String getRoute_distance() {
        return route_distance;
    }

    public void setRoute_distance(String route_distance) {
        this.route_distance = route_distance;
    }

    /**
     * Passing null makes getIs_hod report "0" again.
     */
    public void setIs_hod(String is_hod) {
        this.is_hod = is_hod;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public String getBanned() {
        return banned;
    }

    public void setBanned(String banned) {
        this.banned = banned;
    }

    public boolean isEditing_enabled() {
        return editing_enabled;
    }

    public void setEditing_enabled(boolean editing_enabled) {
        this.editing_enabled = editing_enabled;
    }

    public String getBanReason() {
        return banReason;
    }

    public void setBanReason(String banReason) {
        this.banReason = banReason;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getShift_type() {
        return shift_type;
    }

    public void setShift_type(String shift_type) {
        this.shift_type = shift_type;
    }

    public String getTea_token() {
        return tea_token;
    }

    public void setTea_token(String tea_token) {
        this.tea_token = tea_token;
    }
    /**
     * Declared among the methods; Gson maps fields by annotation, not by position, so its place
     * has no effect.
     */
    @SerializedName("employee_id")
    private String employeeId;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getTeacher_route_id() {
        return teacher_route_id;
    }

    public void setTeacher_route_id(String teacher_route_id) {
        this.teacher_route_id = teacher_route_id;
    }

    public String getTeacher_bus_id() {
        return teacher_bus_id;
    }

    public void setTeacher_bus_id(String teacher_bus_id) {
        this.teacher_bus_id = teacher_bus_id;
    }

    public String getTeacher_bus_out_id() {
        return teacher_bus_out_id;
    }

    public void setTeacher_bus_out_id(String teacher_bus_out_id) {
        this.teacher_bus_out_id = teacher_bus_out_id;
    }

    public String getTeacher_bus_type() {
        return teacher_bus_type;
    }

    public void setTeacher_bus_type(String teacher_bus_type) {
        this.teacher_bus_type = teacher_bus_type;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherUniqueId() {
        return teacherUniqueId;
    }

    public void setTeacherUniqueId(String teacherUniqueId) {
        this.teacherUniqueId = teacherUniqueId;
    }

    public String getTeacherUsername() {
        return teacherUsername;
    }

    public void setTeacherUsername(String teacherUsername) {
        this.teacherUsername = teacherUsername;
    }

    public String getTeacherPassword() {
        return teacherPassword;
    }

    public void setTeacherPassword(String teacherPassword) {
        this.teacherPassword = teacherPassword;
    }

    public String getTeacherFirstName() {
        return teacherFirstName;
    }

    public void setTeacherFirstName(String teacherFirstName) {
        this.teacherFirstName = teacherFirstName;
    }

    public String getTeacherLastName() {
        return teacherLastName;
    }

    public void setTeacherLastName(String teacherLastName) {
        this.teacherLastName = teacherLastName;
    }

    public String getTeacherEmail() {
        return teacherEmail;
    }

    public void setTeacherEmail(String teacherEmail) {
        this.teacherEmail = teacherEmail;
    }

    public String getTeacherContact() {
        return teacherContact;
    }

    public void setTeacherContact(String teacherContact) {
        this.teacherContact = teacherContact;
    }

    public String getTeacherCivilNumber() {
        return teacherCivilNumber;
    }

    public void setTeacherCivilNumber(String teacherCivilNumber) {
        this.teacherCivilNumber = teacherCivilNumber;
    }

    public String getTeacherGender() {
        return teacherGender;
    }

    public void setTeacherGender(String teacherGender) {
        this.teacherGender = teacherGender;
    }

    public String getTeacherIsActive() {
        return teacherIsActive;
    }

    public void setTeacherIsActive(String teacherIsActive) {
        this.teacherIsActive = teacherIsActive;
    }

    public Object getLastIp() {
        return lastIp;
    }

    public void setLastIp(Object lastIp) {
        this.lastIp = lastIp;
    }

    public String getTeacherRegisterDate() {
        return teacherRegisterDate;
    }

    public void setTeacherRegisterDate(String teacherRegisterDate) {
        this.teacherRegisterDate = teacherRegisterDate;
    }

    public String getTeacherUpdateDate() {
        return teacherUpdateDate;
    }

    public void setTeacherUpdateDate(String teacherUpdateDate) {
        this.teacherUpdateDate = teacherUpdateDate;
    }

    public String getTeacherLastLogin() {
        return teacherLastLogin;
    }

    public void setTeacherLastLogin(String teacherLastLogin) {
        this.teacherLastLogin = teacherLastLogin;
    }

    public String getTeacherProfileImage() {
        return teacherProfileImage;
    }

    public void setTeacherProfileImage(String teacherProfileImage) {
        this.teacherProfileImage = teacherProfileImage;
    }

    public String getTeacherSchoolId() {
        return teacherSchoolId;
    }

    public void setTeacherSchoolId(String teacherSchoolId) {
        this.teacherSchoolId = teacherSchoolId;
    }

}
