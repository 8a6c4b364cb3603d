/*
 * Maps the full teacher reply: the Details profile, section lists for class_teacher and
 * lecture_sections, a single my_class section, bus data, dynamic pages and the usual status
 * fields. Gson writes every field by reflection, so values reach the getters even where a setter
 * is missing or does nothing. Lists and boxed values are null when their keys are absent, while
 * the int middle-time fields read 0.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherDetails {
    @SerializedName("details")
    @Expose
    private Details details;


    @SerializedName("class_teacher")
    @Expose
    private List<ClassSection> classTeacher;

    @SerializedName("lecture_sections")
    @Expose
    private List<ClassSection> lecture_sections;
    /**
     * One ClassSection object, not a list like classTeacher and lecture_sections.
     */
    @SerializedName("my_class")
    @Expose
    private ClassSection my_class;

    @SerializedName("dep_name")
    @Expose
    private String dep_name;

    /**
     * Separate from Details.branch_id; the two keys are read independently.
     */
    @SerializedName("branch_id")
    @Expose
    private String branch_id;

    /**
     * A boxed Integer, so a missing bus_sec is null and unboxing it throws.
     */
    @SerializedName("bus_sec")
    @Expose
    private Integer busSec;

    /**
     * No code here assigns this field, because setBus_current discards its argument, so only
     * deserialization sets it.
     */
    @SerializedName("bus_current")
    @Expose
    private BusCurrent bus_current;

    /**
     * A Boolean status, so getStatus may return null.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    /**
     * Primitive int, so a missing key reads as 0, which cannot be told apart from a real 0.
     */
    @SerializedName("evening_middle_time")
    @Expose
    private int evening_middle_time;

    @SerializedName("morning_middle_time")
    @Expose
    private int morning_middle_time;


    /**
     * There is no setter, so the list comes only from the JSON.
     */
    @SerializedName("dynamic_pages")
    @Expose
    private List<DynamicPage> dynamic_pages;

    public Details getDetails() {
        return details;
    }
    public void setDetails(Details details) {
        this.details = details;
    }

    // Intentionally ignores the value.
    public void setBus_current(BusCurrent bus_current) {
    }

    public int getEvening_middle_time() {
        return evening_middle_time;
    }

    public void setEvening_middle_time(int evening_middle_time) {
        this.evening_middle_time = evening_middle_time;
    }

    public int getMorning_middle_time() {
        return morning_middle_time;
    }

    public void setMorning_middle_time(int morning_middle_time) {
        this.morning_middle_time = morning_middle_time;
    }

    public List<DynamicPage> getDynamic_pages() {
        return dynamic_pages;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public Integer getBusSec() {
        return busSec;
    }

    public void setBusSec(Integer busSec) {
        this.busSec = busSec;
    }

    public BusCurrent getBus_current() {
        return bus_current;
    }


    public String getDep_name() {
        return dep_name;
    }

    public void setDep_name(String dep_name) {
        this.dep_name = dep_name;
    }

    public List<ClassSection> getLecture_sections() {
        return lecture_sections;
    }

    public void setLecture_sections(List<ClassSection> lecture_sections) {
        this.lecture_sections = lecture_sections;
    }

    public ClassSection getMy_class() {
        return my_class;
    }

    public void setMy_class(ClassSection my_class) {
        this.my_class = my_class;
    }

    public List<ClassSection> getClassTeacher() {
        return classTeacher;
    }

    public void setClassTeacher(List<ClassSection> classTeacher) {
        this.classTeacher = classTeacher;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }

}
