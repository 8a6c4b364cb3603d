package com.quaradex.teacherapp.pojo.lessondetail;

/**
 * Has no fields, so Gson keeps none of the contents of the "results" object.
 */
public class LessonPlanResults {

}
