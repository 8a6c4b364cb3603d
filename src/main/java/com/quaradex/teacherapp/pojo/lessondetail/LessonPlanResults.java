package com.quaradex.teacherapp.pojo.lessondetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quaradex.teacherapp.pojo.classnote.NoteAttachment;
import com.quaradex.teacherapp.pojo.dayplan.LessonPlanEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The "results" object of a single lesson plan: the texts shown by LessonPlanFragment2 and the
 * values LessonPlanFragment fills its form with when editing. subject_ids and section_ids are
 * pairs by index; periods and lesson_meta hold the same days, for showing and for editing.
 */
public class LessonPlanResults {
    @SerializedName("subjects")
    @Expose
    private String subjects;
    @SerializedName("lessons")
    @Expose
    private String lessons;
    @SerializedName("from_date")
    @Expose
    private String fromDate;
    @SerializedName("to_date")
    @Expose
    private String toDate;
    @SerializedName("assignments")
    @Expose
    private String assignments;
    @SerializedName("incomplete")
    @Expose
    private String incomplete;
    @SerializedName("subject_ids")
    @Expose
    private List<String> subjectIds = new ArrayList<>();
    @SerializedName("section_ids")
    @Expose
    private List<String> sectionIds = new ArrayList<>();
    @SerializedName("lesson_ids")
    @Expose
    private List<String> lessonIds = new ArrayList<>();
    @SerializedName("periods")
    @Expose
    private List<LessonPeriod> periods = new ArrayList<>();
    @SerializedName("lesson_meta")
    @Expose
    private List<LessonPlanEntry> lessonMeta = new ArrayList<>();
    @SerializedName("attachments")
    @Expose
    private List<NoteAttachment> attachments = new ArrayList<>();

    public String getSubjects() {
        return subjects;
    }

    public String getLessons() {
        return lessons;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getAssignments() {
        return assignments;
    }

    public String getIncomplete() {
        return incomplete;
    }

    public List<String> getSubjectIds() {
        return subjectIds;
    }

    public List<String> getSectionIds() {
        return sectionIds;
    }

    public List<String> getLessonIds() {
        return lessonIds;
    }

    public List<LessonPeriod> getPeriods() {
        return periods;
    }

    public List<LessonPlanEntry> getLessonMeta() {
        return lessonMeta;
    }

    public List<NoteAttachment> getAttachments() {
        return attachments;
    }

    /**
     * True when the plan holds this subject for this section.
     */
    public boolean hasSubject(String subjectId, String sectionId) {
        for (int i = 0; i < subjectIds.size() && i < sectionIds.size(); i++) {
            if (subjectIds.get(i).equals(subjectId) && sectionIds.get(i).equals(sectionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The meta_id of the plan's day at that index, "0" for a day the plan does not have yet.
     */
    public String getMetaId(int dayIndex) {
        return dayIndex < lessonMeta.size() ? lessonMeta.get(dayIndex).getMetaId() : "0";
    }
}
