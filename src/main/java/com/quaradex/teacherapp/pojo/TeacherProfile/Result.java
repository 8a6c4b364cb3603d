/*
 * A read-only holder that Gson fills from the profile's result object through @SerializedName on
 * each private field. Unlike most classes in this package it carries no @Expose, so a Gson
 * configured to skip fields without @Expose would leave every field here null. Every value is a
 * String, dates and ids included, and the getters return them exactly as received, with no
 * decryption or formatting.
 */
package com.quaradex.teacherapp.pojo.TeacherProfile;

import com.google.gson.annotations.SerializedName;

/**
 * The teacher's own profile, the "result" of TeacherProfile. Contact and email arrive
 * AES-encrypted. designation is the designation id, teacher_designation its title.
 */
public class Result {

    @SerializedName("employee_id")
    private String employeeId;
    @SerializedName("teacher_civil_number")
    private String teacherCivilNumber;
    /**
     * teacher_civil_id_expire, like birthdate and joindate below, is raw text; nothing here parses
     * or validates a date.
     */
    @SerializedName("teacher_civil_id_expire")
    private String teacherCivilIdExpire;
    @SerializedName("teacher_first_name")
    private String teacherFirstName;
    @SerializedName("teacher_middle_name")
    private String teacherMiddleName;
    @SerializedName("teacher_last_name")
    private String teacherLastName;
    @SerializedName("teacher_gender")
    private String teacherGender;
    /**
     * getTeacherContact and getTeacherEmail hand back the received text as is, so a screen must
     * decrypt it before showing it.
     */
    @SerializedName("teacher_contact")
    private String teacherContact;
    @SerializedName("teacher_email")
    private String teacherEmail;
    @SerializedName("birthdate")
    private String birthdate;
    @SerializedName("joindate")
    private String joindate;
    @SerializedName("qualification")
    private String qualification;
    @SerializedName("designation")
    private String designation;
    @SerializedName("teacher_designation")
    private String teacherDesignation;
    @SerializedName("teacher_profile_image")
    private String teacherProfileImage;
    /**
     * route_name and bus_title are display names, whereas StudentData carries route and bus ids,
     * so the two cannot be matched by equals.
     */
    @SerializedName("route_name")
    private String routeName;
    @SerializedName("bus_title")
    private String busTitle;
    /**
     * teacher_bus_type is text as sent; callers compare strings rather than a number or enum.
     */
    @SerializedName("teacher_bus_type")
    private String teacherBusType;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getTeacherCivilNumber() {
        return teacherCivilNumber;
    }

    public String getTeacherCivilIdExpire() {
        return teacherCivilIdExpire;
    }

    public String getTeacherFirstName() {
        return teacherFirstName;
    }

    public String getTeacherMiddleName() {
        return teacherMiddleName;
    }

    public String getTeacherLastName() {
        return teacherLastName;
    }

    public String getTeacherGender() {
        return teacherGender;
    }

    public String getTeacherContact() {
        return teacherContact;
    }

    public String getTeacherEmail() {
        return teacherEmail;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getJoindate() {
        return joindate;
    }

    public String getQualification() {
        return qualification;
    }

    public String getDesignation() {
        return designation;
    }

    public String getTeacherDesignation() {
        return teacherDesignation;
    }

    public String getTeacherProfileImage() {
        return teacherProfileImage;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getBusTitle() {
        return busTitle;
    }

    public String getTeacherBusType() {
        return teacherBusType;
    }
}
