/*
 * Gson-mapped entry for one period of a lesson plan: its date, period number, portions covered,
 * methodology, smart board use and extra materials, all as strings read through getters.
 */
package com.quaradex.teacherapp.pojo.lessondetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LessonPeriod {
    @SerializedName("period_date")
    @Expose
    private String periodDate;
    /**
     * period_no is kept as a String, so numeric sorting or comparison needs an explicit parse by
     * the caller.
     */
    @SerializedName("period_no")
    @Expose
    private String periodNo;
    @SerializedName("portions")
    @Expose
    private String portions;
    @SerializedName("methodology")
    @Expose
    private String methodology;
    @SerializedName("smart_board")
    @Expose
    private String smartBoard;
    @SerializedName("extra_materials")
    @Expose
    private String extraMaterials;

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
}
