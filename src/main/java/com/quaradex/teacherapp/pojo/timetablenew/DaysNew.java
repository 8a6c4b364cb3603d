/*
 * Gson target for one timetable slot: the class, section and subject it covers, the teacher's
 * first and last name, the day, the start and end time, a description, a lecture number and the
 * slot's own id. All values are strings, stored as sent. Every field has a getter and a setter, so
 * an instance can be built or edited by hand as well as parsed. Because it is Serializable, it can
 * be passed whole through Java serialization. LectureData groups these slots under one lecture.
 */
package com.quaradex.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DaysNew implements Serializable {

@Expose
@SerializedName("class_id")
private String class_id;
@Expose
@SerializedName("class_title")
private String classTitle;
@Expose
@SerializedName("lecture_no")
private String lecture_no;
@Expose
@SerializedName("section_id")
private String sectionId;
@Expose
@SerializedName("section_title")
private String sectionTitle;
@Expose
@SerializedName("subject_full_name")
private String subject_full_name;

@Expose
@SerializedName("subject_id")
private String subject_id;
@Expose
@SerializedName("subject_title")
private String subjectTitle;
@Expose
@SerializedName("teacher_first_name")
private String teacherFirstName;
@Expose
@SerializedName("teacher_last_name")
private String teacherLastName;
/**
 * The day is a plain string, and nothing here checks it against the DetailsNew day list that holds
 * this slot.
 */
@Expose
@SerializedName("timetable_day")
private String timetableDay;
@Expose
@SerializedName("timetable_description")
private String timetableDescription;
/**
 * End and start times are strings in whatever form the server sends, so comparing them needs
 * parsing first, and no order between them is enforced.
 */
@Expose
@SerializedName("timetable_end_time")
private String timetableEndTime;
@Expose
@SerializedName("timetable_start_time")
private String timetableStartTime;
@Expose
@SerializedName("timetable_id")
private String timetable_id;

public String getClassTitle() {
    return classTitle;
}

public String getClass_id() {
    return class_id;
}

public String getLecture_no() {
    return lecture_no;
}

public String getSectionId() {
    return sectionId;
}

public String getSectionTitle() {
    return sectionTitle;
}

public String getSubjectTitle() {
    return subjectTitle;
}

public String getSubject_full_name() {
    return subject_full_name;
}

public String getSubject_id() {
    return subject_id;
}

public String getTeacherFirstName() {
    return teacherFirstName;
}

public String getTeacherLastName() {
    return teacherLastName;
}

public String getTimetableDay() {
    return timetableDay;
}

public String getTimetableDescription() {
    return timetableDescription;
}

public String getTimetableEndTime() {
    return timetableEndTime;
}

public String getTimetableStartTime() {
    return timetableStartTime;
}

public String getTimetable_id() {
    return timetable_id;
}

/**
 * Setters assign without validation, so null or empty values are accepted.
 */
public void setClassTitle(String classTitle) {
    this.classTitle = classTitle;
}

public void setClass_id(String class_id) {
    this.class_id = class_id;
}

public void setLecture_no(String lecture_no) {
    this.lecture_no = lecture_no;
}

public void setSectionId(String sectionId) {
    this.sectionId = sectionId;
}

public void setSectionTitle(String sectionTitle) {
    this.sectionTitle = sectionTitle;
}

public void setSubjectTitle(String subjectTitle) {
    this.subjectTitle = subjectTitle;
}

public void setSubject_full_name(String subject_full_name) {
    this.subject_full_name = subject_full_name;
}

public void setSubject_id(String subject_id) {
    this.subject_id = subject_id;
}

public void setTeacherFirstName(String teacherFirstName) {
    this.teacherFirstName = teacherFirstName;
}

public void setTeacherLastName(String teacherLastName) {
    this.teacherLastName = teacherLastName;
}

public void setTimetableDay(String timetableDay) {
    this.timetableDay = timetableDay;
}

public void setTimetableDescription(String timetableDescription) {
    this.timetableDescription = timetableDescription;
}

public void setTimetableEndTime(String timetableEndTime) {
    this.timetableEndTime = timetableEndTime;
}

public void setTimetableStartTime(String timetableStartTime) {
    this.timetableStartTime = timetableStartTime;
}

public void setTimetable_id(String timetable_id) {
    this.timetable_id = timetable_id;
}
}
