/*
 * Holds the plan for one day of a lesson plan and is built through its setters as well as read by
 * Gson. Every text field starts as an empty string and metaId starts as "0", so a new entry has no
 * null values. Gson's default toJson leaves out null fields but writes empty strings. For example,
 * an entry where only setPeriodNo("3") was called serializes every key, with "period_no":"3",
 * "meta_id":"0" and "" for all the others.
 */
package com.quaradex.teacherapp.pojo.dayplan;

import com.google.gson.annotations.SerializedName;

public class LessonPlanEntry {

    @SerializedName("day")
    String day = "";
    @SerializedName("period_date")
    String periodDate = "";
    @SerializedName("period_no")
    String periodNo = "";
    @SerializedName("portions")
    String portions = "";
    @SerializedName("methodology")
    String methodology = "";
    @SerializedName("smart_board")
    String smartBoard = "";
    @SerializedName("extra_materials")
    String extraMaterials = "";
    /**
     * The id of the day's entry on the server; "0" for a day not saved yet.
     */
    @SerializedName("meta_id")
    String metaId = "0";

    /**
     * Gson calls this no-arg constructor when reading, so keys missing from the JSON keep "" and
     * "0" instead of becoming null.
     */
    public LessonPlanEntry() {

    }

    public String getExtraMaterials() {
        return extraMaterials;
    }

    public String getMethodology() {
        return methodology;
    }

    public String getPeriodDate() {
        return periodDate;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public String getPortions() {
        return portions;
    }

    public String getSmartBoard() {
        return smartBoard;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setExtraMaterials(String extraMaterials) {
        this.extraMaterials = extraMaterials;
    }

    public void setMethodology(String methodology) {
        this.methodology = methodology;
    }

    public void setPeriodDate(String periodDate) {
        this.periodDate = periodDate;
    }

    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }

    public void setPortions(String portions) {
        this.portions = portions;
    }

    public void setSmartBoard(String smartBoard) {
        this.smartBoard = smartBoard;
    }

    public String getMetaId() {
        return metaId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }
}
