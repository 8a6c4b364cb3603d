/*
 * Declares the teacher app's HTTP endpoints as a Retrofit interface; Retrofit generates the
 * implementation at runtime from the annotations, and each path is resolved against the base URL
 * of the Retrofit instance that creates it. Every endpoint is a POST, sent in one of three shapes:
 * a JsonObject body serialized by the configured converter, url-encoded form fields, or multipart
 * parts, usually a "jscon" text part plus optional file parts. Most methods return a Call, which
 * sends nothing until the caller executes or enqueues it. A few return RxJava 1 Observables, which
 * need a matching call adapter on the Retrofit builder. Several paths are declared twice, so one
 * server action can be sent with or without files or parsed into different reply classes.
 */
package com.quaradex.teacherapp.retrofit;

import com.quaradex.teacherapp.chat.model.StudentListResponse;
import com.quaradex.teacherapp.chat.model.TeacherListResponse;
import com.quaradex.teacherapp.pojo.AttendanceStudent.EditMainStudent;
import com.quaradex.teacherapp.pojo.AttendanceStudent.MainStudent;
import com.quaradex.teacherapp.pojo.ElectiveSubjects.ElectiveSubjectsMain;
import com.quaradex.teacherapp.pojo.GetSubjectTeacher.SubjectTeacher;
import com.quaradex.teacherapp.pojo.SchoolBusTracking.SchoolModel;
import com.quaradex.teacherapp.pojo.StudentDetail.StudentDetail;
import com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial.CommunicationDetailMain;
import com.quaradex.teacherapp.pojo.TeacherCommunication.CommunicationMain;
import com.quaradex.teacherapp.pojo.TeacherDetails;
import com.quaradex.teacherapp.pojo.TeacherProfile.TeacherProfile;
import com.quaradex.teacherapp.pojo.BasicResponse;
import com.quaradex.teacherapp.pojo.BaseResponse;
import com.quaradex.teacherapp.pojo.examination.AttachmentResponse;
import com.quaradex.teacherapp.pojo.ClassListResponse;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.FlagResponse;
import com.quaradex.teacherapp.pojo.LessonListResponse;
import com.quaradex.teacherapp.pojo.timetablenew.EditTimetable;
import com.quaradex.teacherapp.pojo.timetablenew.MainTimeTableNew;
import com.quaradex.teacherapp.pojo.timetablenew.Timeslot;
import com.quaradex.teacherapp.pojo.classnote.NoteResponse;
import com.quaradex.teacherapp.pojo.branch.BranchListResponse;
import com.quaradex.teacherapp.pojo.student.StudentsResponse;
import com.quaradex.teacherapp.pojo.category.MessageResponse;
import com.quaradex.teacherapp.pojo.certificate.CertificateResponse;
import com.quaradex.teacherapp.pojo.circular.TeacherCircularResponse;
import com.quaradex.teacherapp.pojo.circular.StudentCircularResponse;
import com.quaradex.teacherapp.pojo.library.BookListResponse;
import com.quaradex.teacherapp.pojo.album.SectionResponse;
import com.quaradex.teacherapp.pojo.student2.StudentResponse;
import com.quaradex.teacherapp.pojo.event.EventsResponse;
import com.quaradex.teacherapp.pojo.bus.BusListResponse;
import com.quaradex.teacherapp.pojo.lookup.LookupResponse;
import com.quaradex.teacherapp.pojo.subject2.SubjectResponse;
import com.quaradex.teacherapp.pojo.absentee.ListResponse;
import com.quaradex.teacherapp.pojo.staff.UserResponse;
import com.quaradex.teacherapp.pojo.marks.ResultResponse;
import com.quaradex.teacherapp.pojo.exam.ExamResponse;
import com.quaradex.teacherapp.pojo.timetable.TimetableResponse;
import com.quaradex.teacherapp.pojo.lesson.LessonResponse;
import com.quaradex.teacherapp.pojo.assignment2.AssignmentResponse;
import com.quaradex.teacherapp.pojo.dayplan.LessonPlanResponse;
import com.quaradex.teacherapp.pojo.planstatus.PlanListResponse;
import com.quaradex.teacherapp.pojo.leave.LeaveListResponse;
import com.quaradex.teacherapp.pojo.fee.FeeResponse;
import com.quaradex.teacherapp.pojo.book.ReplyResponse;
import com.quaradex.teacherapp.pojo.notification.NotificationResponse;
import com.quaradex.teacherapp.pojo.document.DocumentResponse;
import com.quaradex.teacherapp.pojo.leave.LeaveTypeResponse;
import com.quaradex.teacherapp.pojo.assignment.AssignmentListResponse;
import com.quaradex.teacherapp.pojo.assignment.AssignmentStatusResponse;
import com.quaradex.teacherapp.pojo.autologin.AutoLoginResponse;
import com.quaradex.teacherapp.pojo.gallery.AlbumResponse;
import com.quaradex.teacherapp.pojo.video.VideoResponse;
import com.quaradex.teacherapp.pojo.notification2.AlertResponse;
import com.quaradex.teacherapp.pojo.module.DashboardResponse;
import com.quaradex.teacherapp.pojo.DetailsResponse;
import com.quaradex.teacherapp.pojo.attendance.AttendanceResponse;
import com.quaradex.teacherapp.pojo.attendance.SubjectListResponse;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * Retrofit API interface for Teacher endpoints.
 */
public interface TeacherApi {
    /**
     * Posts the credentials JsonObject as the request body and parses the reply into
     * TeacherDetails, the same class getMyProfile uses, so both replies are read through one
     * shape.
     */
    @POST("Teacherslogin/teacherlogin")
    Call<TeacherDetails> login(@Body JsonObject requestBody);

    /**
     * The reply class is written out in full because it is pojo.result.ResultResponse, which is
     * not the imported pojo.marks.ResultResponse that getExamStudents returns.
     */
    @POST("TeacherAutologin")
    Call<com.quaradex.teacherapp.pojo.result.ResultResponse> autoLogin(@Body JsonObject requestBody);

    /**
     * The dashboard reply is parsed into AlertResponse from the notification2 package, not into
     * DashboardResponse, which only getModuleSettings uses.
     */
    @POST("Teachersapi/dashboard")
    Call<AlertResponse> getDashboard(@Body JsonObject requestBody);

    /**
     * With no parameters, Retrofit sends this POST with an empty body. Because the result is
     * Observable<Response<...>>, HTTP error statuses arrive as a Response whose isSuccessful() is
     * false, not through onError; onError carries network and conversion failures. Nothing is sent
     * until the Observable is subscribed.
     */
    @POST("teacher_mobile_module_settings")
    Observable<Response<DashboardResponse>> getModuleSettings();

    /**
     * Sent as application/x-www-form-urlencoded with one field per argument, named as annotated;
     * Retrofit omits any field whose value is null. Page is a String, so the caller passes it
     * already formatted, for example "1".
     */
    @FormUrlEncoded
    @POST("notifications/my-notification")
    Call<NotificationResponse> getMyNotifications(
            @Field("role") String role,
            @Field("role_id") String roleId,
            @Field("page") String page,
            @Field("device_type") String deviceType,
            @Field("version") String version
    );

    /**
     * Uses the same form encoding as getMyNotifications. The arguments put role_id before role,
     * which does not matter because form fields are matched by name, not position.
     */
    @FormUrlEncoded
    @POST("notifications/read_notification")
    Call<StatusResponse> markNotificationRead(
            @Field("action") String action,
            @Field("role_id") String roleId,
            @Field("role") String role,
            @Field("id") String id,
            @Field("device_type") String deviceType,
            @Field("version") String version
    );

    /**
     * Shares the TeacherDetails reply class with login, so a field added there for one endpoint is
     * also read from the other.
     */
    @POST("Teacherslogin/my_profile")
    Call<TeacherDetails> getMyProfile(@Body JsonObject requestBody);

    /**
     * Logout returns BasicResponse, so its reply is read through a different class from the
     * StatusResponse used by most update calls.
     */
    @POST("Teacherslogin/logout")
    Call<BasicResponse> logout(@Body JsonObject requestBody);

    /**
     * The reply is parsed into FlagResponse; no other method here returns that class.
     */
    @POST("Teacherslogin/teacher_forgot_password")
    Call<FlagResponse> forgotPassword(@Body JsonObject requestBody);

    /* ============================================================
       DASHBOARD / ALERTS / TIMETABLE / SUBSTITUTIONS
       ============================================================ */

    @POST("Teacherstimetable/teacher-timetable-new")
    Call<MainTimeTableNew> getTeacherTimetable(@Body JsonObject requestBody);

    /**
     * Retrofit sends the path exactly as written, here with lowercase "teachersapplication", while
     * neighbouring methods use "Teachersapplication". Whether the two reach the same handler
     * depends on the server's case handling. The reply is the imported pojo.marks.ResultResponse.
     */
    @POST("teachersapplication/get-exam-students")
    Call<ResultResponse> getExamStudents(@Body JsonObject requestBody);

    /**
     * Returns pojo.status.StatusResponse, written in full because the imported StatusResponse is a
     * different class.
     */
    @POST("Teachersapplication/submit_hod")
    Call<com.quaradex.teacherapp.pojo.status.StatusResponse> submitHod(@Body JsonObject requestBody);

    /**
     * Substitutions come back as TimetableResponse from the older timetable package, not the
     * timetablenew classes used by getTeacherTimetable.
     */
    @POST("Teachersapi/substitutions_list")
    Call<TimetableResponse> getSubstitutions(@Body JsonObject requestBody);

    /**
     * Parsed into the imported pojo.ClassListResponse; getLessonPlanSubjects uses a different
     * ClassListResponse from pojo.classes.
     */
    @POST("Teachersapi/my_subject")
    Call<ClassListResponse> getTeacherSubjects(@Body JsonObject requestBody);

    /**
     * Calls the Teachersapi controller and is parsed into DetailsResponse, separate from
     * getAttendanceList and the other attendance calls under Teachersapplication.
     */
    @POST("Teachersapi/attendance")
    Call<DetailsResponse> getAttendance(@Body JsonObject requestBody);

    @POST("Teachersapi/circulers")
    Call<TeacherCircularResponse> getCirculars(@Body JsonObject requestBody);

    /**
     * Paired with getCirculars: the list call reads circulars, and this call reports a single
     * viewed circular, replying with the plain StatusResponse.
     */
    @POST("Teachersapi/view-circular")
    Call<StatusResponse> viewCircular(@Body JsonObject requestBody);

    /**
     * The student-circular pair mirrors the teacher pair above, with its own reply class,
     * StudentCircularResponse.
     */
    @POST("Teachersapi/student_circulers")
    Call<StudentCircularResponse> getStudentCirculars(@Body JsonObject requestBody);

    /**
     * Works like viewCircular but targets the student-circular path, so a teacher circular must
     * not be sent here.
     */
    @POST("Teachersapi/view-student-circular")
    Call<StatusResponse> viewStudentCircular(@Body JsonObject requestBody);

    /* ============================================================
       COMMUNICATION / CHAT
       ============================================================ */

    @POST("Teacherscommunication/communication_list_grouping_new")
    Call<CommunicationMain> getCommunicationList(@Body JsonObject requestBody);

    /**
     * Returns CommunicationDetailMain, the detail counterpart of the CommunicationMain list that
     * getCommunicationList returns.
     */
    @POST("Teacherscommunication/read_chat_new")
    Call<CommunicationDetailMain> readChat(@Body JsonObject requestBody);

    /**
     * Archiving replies with the plain StatusResponse, so the caller learns only the outcome, not
     * an updated list.
     */
    @POST("Teacherscommunication/archive")
    Call<StatusResponse> archiveMessage(@Body JsonObject requestBody);

    @Multipart
    @POST("Teacherscommunication/compose")
    Call<StatusResponse> composeMessage(
            @Part("jscon") RequestBody jscon,
            @Part("staff_details") RequestBody staffDetails,
            @Part("subject") RequestBody subject,
            @Part("message") RequestBody message,
            @Part("staff_ids") RequestBody staffIds,
            @Part("section_id") RequestBody sectionId,
            @Part("school_id") RequestBody schoolId,
            @Part("teacher_id") RequestBody teacherId,
            @Part("branch_id") RequestBody branchId
    );

    /**
     * Same path and named parts as composeMessage, plus one unnamed MultipartBody.Part. An unnamed
     * part is sent exactly as built, so the caller must put the form-data name and file name into
     * it.
     */
    @Multipart
    @POST("Teacherscommunication/compose")
    Call<StatusResponse> composeMessageWithFile(
            @Part("jscon") RequestBody jscon,
            @Part("staff_details") RequestBody staffDetails,
            @Part("subject") RequestBody subject,
            @Part("message") RequestBody message,
            @Part("staff_ids") RequestBody staffIds,
            @Part("section_id") RequestBody sectionId,
            @Part("school_id") RequestBody schoolId,
            @Part("teacher_id") RequestBody teacherId,
            @Part("branch_id") RequestBody branchId,
            @Part MultipartBody.Part file
    );

    /**
     * Carries the same parts as composeMessage plus "rid", and posts to reply_chat instead of
     * compose.
     */
    @Multipart
    @POST("Teacherscommunication/reply_chat")
    Call<StatusResponse> replyChat(
            @Part("jscon") RequestBody jscon,
            @Part("staff_details") RequestBody staffDetails,
            @Part("subject") RequestBody subject,
            @Part("message") RequestBody message,
            @Part("staff_ids") RequestBody staffIds,
            @Part("section_id") RequestBody sectionId,
            @Part("school_id") RequestBody schoolId,
            @Part("teacher_id") RequestBody teacherId,
            @Part("branch_id") RequestBody branchId,
            @Part("rid") RequestBody rid
    );

    /**
     * The file variant of replyChat. As with composeMessageWithFile, the MultipartBody.Part must
     * already carry its own name and file name.
     */
    @Multipart
    @POST("Teacherscommunication/reply_chat")
    Call<StatusResponse> replyChatWithFile(
            @Part("jscon") RequestBody jscon,
            @Part("staff_details") RequestBody staffDetails,
            @Part("subject") RequestBody subject,
            @Part("message") RequestBody message,
            @Part("staff_ids") RequestBody staffIds,
            @Part("section_id") RequestBody sectionId,
            @Part("school_id") RequestBody schoolId,
            @Part("teacher_id") RequestBody teacherId,
            @Part("branch_id") RequestBody branchId,
            @Part("rid") RequestBody rid,
            @Part MultipartBody.Part file
    );

    /**
     * Role search replies with UserResponse from the staff package.
     */
    @POST("Teacherscommunication/role_search")
    Call<UserResponse> searchRoles(@Body JsonObject requestBody);

    // ========================= Chat Modules =========================
    @Multipart
    @POST("chat-communication/teachers")
    Call<TeacherListResponse> getChatTeachers(
            @Part("branch_id") RequestBody branchId,
            @Part("employee_id") RequestBody employeeId
    );

    /**
     * Unlike getChatTeachers, it sends only employee_id, with no branch_id part.
     */
    @Multipart
    @POST("chat-communication/my-students")
    Call<StudentListResponse> getChatMyStudents(@Part("employee_id") RequestBody employeeId);

    /* ============================================================
       DOCUMENTS / COMPLIANCE FORMS
       ============================================================ */

    @POST("Teachersapplication/my_documents")
    Call<DocumentResponse> getMyDocuments(@Body JsonObject requestBody);

    @Multipart
    @POST("Teachersapplication/add_document")
    Call<StudentsResponse> addDocument(
            @Part("jscon") RequestBody jscon,
            @PartMap Map<String, RequestBody> attachmentsMap
    );

    /**
     * Same parts as addDocument plus each element of files as its own part. With an empty array no
     * file parts are added, and the request matches addDocument.
     */
    @Multipart
    @POST("Teachersapplication/add_document")
    Call<StudentsResponse> addDocumentWithFiles(
            @Part("jscon") RequestBody jscon,
            @PartMap Map<String, RequestBody> attachmentsMap,
            @Part MultipartBody.Part[] files
    );

    /**
     * Returns Observable<Response<StatusResponse>>, so a non-2xx status is delivered as a Response
     * to check with isSuccessful(), not as an error.
     */
    @POST("Teachersapplication/delete-document-attachment")
    Observable<Response<StatusResponse>> deleteDocumentAttachment(@Body JsonObject requestBody);

    /**
     * Follows the same Observable pattern as deleteDocumentAttachment, but targets the whole
     * document rather than one attachment.
     */
    @POST("Teachersapplication/delete_document")
    Observable<Response<StatusResponse>> deleteDocument(@Body JsonObject requestBody);

    /**
     * The update counterpart of addDocument, with the same jscon-plus-PartMap shape and the same
     * non-null rules for map entries.
     */
    @Multipart
    @POST("Teachersapplication/update_document")
    Call<StudentsResponse> updateDocument(
            @Part("jscon") RequestBody jscon,
            @PartMap Map<String, RequestBody> attachmentsMap
    );

    /**
     * Adds file parts to updateDocument. Each array element is sent as a separate part, and an
     * empty array adds none.
     */
    @Multipart
    @POST("Teachersapplication/update_document")
    Call<StudentsResponse> updateDocumentWithFiles(
            @Part("jscon") RequestBody jscon,
            @PartMap Map<String, RequestBody> attachmentsMap,
            @Part MultipartBody.Part[] files
    );

    /**
     * Takes a raw RequestBody, so no converter runs. The bytes and content type sent are exactly
     * those the caller built, unlike the methods that take JsonObject.
     */
    @POST("Teachersapplication/get_class_students")
    Call<StudentsResponse> getClassStudents(@Body RequestBody requestBody);

    /**
     * Absent students are parsed into ListResponse from the absentee package.
     */
    @POST("Teachersapplication/get_absent_student")
    Call<ListResponse> getAbsentStudents(@Body JsonObject requestBody);


    /* ============================================================
       DAY PLANS / LESSON PLAN / HOD INTERACTIONS
       ============================================================ */

    @POST("Teachersapplication/get-lesson-plan")
    Call<LessonPlanResponse> getLessonPlan(@Body JsonObject requestBody);

    /**
     * Returns pojo.status.StatusResponse, while deleteLessonPlan below returns BaseResponse;
     * replies from the two are parsed into different classes.
     */
    @POST("Teachersapplication/submit_cancel_form")
    Call<com.quaradex.teacherapp.pojo.status.StatusResponse> submitCancelForm(@Body JsonObject requestBody);

    /**
     * Returns pojo.classes.ClassListResponse, a different class from the imported
     * pojo.ClassListResponse used by getTeacherSubjects.
     */
    @POST("Teachersapplication/get-lessonplan-subjects")
    Call<com.quaradex.teacherapp.pojo.classes.ClassListResponse> getLessonPlanSubjects(@Body JsonObject requestBody);

    /**
     * History entries are read through PlanListResponse from the planstatus package, not through
     * LessonPlanResponse.
     */
    @POST("Teachersapplication/lesson_plan_history")
    Call<PlanListResponse> getLessonPlanHistory(@Body JsonObject requestBody);

    /**
     * The HOD view of lesson plans is parsed into BranchListResponse, which the class name alone
     * does not suggest.
     */
    @POST("Teachersapplication/lesson_plan_hod")
    Call<BranchListResponse> getHodLessonPlans(@Body JsonObject requestBody);

    /**
     * Deletion replies with BaseResponse, unlike the Observable-based delete calls for documents,
     * notes and assignments.
     */
    @POST("Teachersapplication/delete_lesson_plan")
    Call<BaseResponse> deleteLessonPlan(@Body JsonObject requestBody);

    /**
     * Returns pojo.lessondetail.LessonPlanResponse, not the imported dayplan LessonPlanResponse
     * that getLessonPlan uses; the two classes share a name but have different packages.
     */
    @POST("Teachersapplication/single-lesson-plan")
    Call<com.quaradex.teacherapp.pojo.lessondetail.LessonPlanResponse> getSingleLessonPlan(@Body JsonObject requestBody);

    /**
     * Unlike deleteDocumentAttachment and deleteParticularAttachment, this attachment delete
     * returns a Call, not an Observable.
     */
    @POST("Teachersapplication/delete_lesson_attachment")
    Call<StatusResponse> deleteLessonAttachment(@Body JsonObject requestBody);



     /* ============================================================
        TEACHER PROFILE
        ============================================================ */

    @Multipart
    @POST("Profileedit/edits")
    Call<TeacherProfile> updateTeacherProfile(
            @Part("jscon") RequestBody jscon
    );

    /**
     * Same path as updateTeacherProfile, with the photo added as an unnamed part that must carry
     * its own form-data name and file name.
     */
    @Multipart
    @POST("Profileedit/edits")
    Call<TeacherProfile> updateTeacherProfileWithPhoto(
            @Part("jscon") RequestBody jscon,
            @Part MultipartBody.Part photo
    );

     /* ============================================================
        ATTENDANCE APIs
        ============================================================ */

    @POST("Teachersapplication/get_attendance_list")
    Call<AttendanceResponse> getAttendanceList(@Body JsonObject requestBody);

    /**
     * Shares the att_student_list path with getAttendanceStudentsEdit. This method parses the
     * reply into MainStudent, while that one uses EditMainStudent.
     */
    @POST("Teachersapplication/att_student_list")
    Call<MainStudent> getAttendanceStudents(@Body JsonObject requestBody);

    /**
     * Both submit calls return MainStudent. This one posts to attendance_submit_update, and
     * submitAttendance posts to attendance_submit.
     */
    @POST("Teachersapplication/attendance_submit_update")
    Call<MainStudent> updateAttendanceSubmit(@Body JsonObject requestBody);

    /**
     * Use this path for a new submission; updateAttendanceSubmit covers the update case on its own
     * path.
     */
    @POST("Teachersapplication/attendance_submit")
    Call<MainStudent> submitAttendance(@Body JsonObject requestBody);

    /**
     * Posts to the same path as getAttendanceStudents. Only the reply class differs, so callers
     * choose the class by which method they call.
     */
    @POST("Teachersapplication/att_student_list")
    Call<EditMainStudent> getAttendanceStudentsEdit(@Body JsonObject requestBody);

    /**
     * Subjects come back as SubjectListResponse from the attendance package.
     */
    @POST("Teachersapplication/get_class_subjects")
    Call<SubjectListResponse> getClassSubjects(@Body JsonObject requestBody);

    /* ============================================================
       CLASS / SUBJECT / LESSON
       ============================================================ */

    @POST("Teachersclassnotes/list_class_notes")
    Call<NoteResponse> listClassNotes(@Body JsonObject requestBody);

    /**
     * Multipart form of add_edit_class_notes: jscon text plus each array element as a file part.
     * addEditClassNotesForm posts to the same path without files.
     */
    @Multipart
    @POST("Teachersclassnotes/add_edit_class_notes")
    Call<StudentsResponse> addEditClassNotes(
            @Part("jscon") RequestBody jscon,
            @Part final MultipartBody.Part[] file
    );

    /**
     * Sends jscon as a url-encoded form field, so the JSON text is percent-encoded rather than
     * sent as a multipart text part. Use this form when there are no files.
     */
    @FormUrlEncoded
    @POST("Teachersclassnotes/add_edit_class_notes")
    Call<StudentsResponse> addEditClassNotesForm(@Field("jscon") String jscon);

    /**
     * Like the other Observable deletes, HTTP errors show up in the emitted Response, not in
     * onError.
     */
    @POST("Teachersclassnotes/delete_note")
    Observable<Response<StatusResponse>> deleteClassNote(@Body JsonObject requestBody);

    /**
     * Removes one attachment of a class note and follows the same Observable<Response<...>>
     * pattern as deleteClassNote.
     */
    @POST("Teachersclassnotes/delete-particular-attachment")
    Observable<Response<StatusResponse>> deleteParticularAttachment(@Body JsonObject requestBody);

    /* ============================================================
       LESSON & CYCLE
       ============================================================ */

    @POST("Teacherlesson_cont/lessonlist")
    Call<AssignmentResponse> getLessonList(@Body JsonObject requestBody);

    /**
     * Returns LessonResponse, the same class as addLesson and addLessonPlan.
     */
    @POST("Teachersapi/get-lesson")
    Call<LessonResponse> getLesson(@Body JsonObject requestBody);

    /**
     * The popup reply uses pojo.status.StatusResponse, not the imported StatusResponse.
     */
    @POST("Teacherlesson_popup_cont/lessonpopup")
    Call<com.quaradex.teacherapp.pojo.status.StatusResponse> getLessonPopup(@Body JsonObject requestBody);

    /**
     * Each String array produces one part per element, all with the same name, including the
     * literal "[]". For example, subjectIdArr {"4","7"} yields two parts named subject_id[]. The
     * Strings are turned into part bodies by the registered converter, unlike the RequestBody
     * parts, which are sent as built. Both a single lesson_id and the lesson_ids[] array are sent.
     */
    @Multipart
    @POST("Teachersapplication/add-lesson-plan")
    Call<LessonResponse> addLessonPlan(
            @Part("jscon") RequestBody jscon,
            @Part("subject_id[]") final String[] subjectIdArr,
            @Part("to_date") RequestBody toDate,
            @Part("lesson_id") RequestBody lessonId,
            @Part("school_id") RequestBody schoolId,
            @Part("branch_id") RequestBody branchId,
            @Part("teacher_id") RequestBody teacherId,
            @Part("section_ids[]") final String[] sectionId,
            @Part("lesson_ids[]") final String[] lessonId_array,
            @Part("assignments") RequestBody assignments,
            @Part("incomplete") RequestBody incomplete,
            @Part("from_date") RequestBody fromDate,
            @Part("teacher_name") RequestBody teacherName,
            @Part("lesson_meta") RequestBody lessonDesc,
            @Part final MultipartBody.Part[] file
    );


    /**
     * Adds a lesson with a plain JSON body and no files, unlike addLessonPlan.
     */
    @POST("Teachersapplication/add-lesson")
    Call<LessonResponse> addLesson(@Body JsonObject requestBody);

    /* ============================================================
       ASSIGNMENTS / COMMUNITY / MARKS
       ============================================================ */

    @POST("Teacherassignment/get_teacher_assignment")
    Call<AssignmentListResponse> getTeacherAssignment(@Body JsonObject requestBody);

    /**
     * Same jscon-plus-files shape as addEditClassNotes; uploadAssignmentForm posts to this path
     * without files.
     */
    @Multipart
    @POST("Teacherassignment/teacher_upload")
    Call<StudentsResponse> uploadAssignment(
            @Part("jscon") RequestBody jscon,
            @Part final MultipartBody.Part[] file
    );

    /**
     * The no-file counterpart of uploadAssignment, with jscon sent as a url-encoded form field.
     */
    @FormUrlEncoded
    @POST("Teacherassignment/teacher_upload")
    Call<StudentsResponse> uploadAssignmentForm(@Field("jscon") String jscon);

    /**
     * Sends edits with file parts to teacher_edit_assignment; editTeacherAssignment is the same
     * path without files.
     */
    @Multipart
    @POST("Teacherassignment/teacher_edit_assignment")
    Call<StudentsResponse> editAssignmentWithFiles(
            @Part("jscon") RequestBody jscon,
            @Part final MultipartBody.Part[] file
    );

    /**
     * Form-encoded edit with no attachments, sharing its path with editAssignmentWithFiles.
     */
    @FormUrlEncoded
    @POST("Teacherassignment/teacher_edit_assignment")
    Call<StudentsResponse> editTeacherAssignment(@Field("jscon") String jscon);

    /**
     * Observable delete; the caller checks the emitted Response for the HTTP outcome.
     */
    @POST("Teacherassignment/delete_assignment")
    Observable<Response<StatusResponse>> deleteAssignment(@Body JsonObject requestBody);

    /**
     * Deletes one attachment of an assignment through the same Observable pattern as
     * deleteAssignment.
     */
    @POST("Teacherassignment/delete-assignment-attachment")
    Observable<Response<StatusResponse>> deleteAssignmentAttachment(@Body JsonObject requestBody);

    /**
     * Reads per-student assignment status from Teacherassignment into AssignmentStatusResponse.
     * This is a separate path and reply class from getAssignmentStudents.
     */
    @POST("Teacherassignment/get-assignment-students")
    Call<AssignmentStatusResponse> getAssignmentStudentList(@Body JsonObject requestBody);

    /**
     * A multipart request returned as an Observable: nothing is sent until subscription, and each
     * array element becomes its own file part.
     */
    @Multipart
    @POST("Teacherassignment/change-student-assignment-status-new")
    Observable<Response<StatusResponse>> changeAssignmentStatus(
            @Part("jscon") RequestBody jscon,
            @Part final MultipartBody.Part[] file
    );

    /**
     * Posts to Teachersapi/assignment_students and parses the reply into StudentsResponse, unlike
     * getAssignmentStudentList.
     */
    @POST("Teachersapi/assignment_students")
    Call<StudentsResponse> getAssignmentStudents(@Body JsonObject requestBody);

    /**
     * The student corner reply is parsed into AttachmentResponse from the examination package.
     */
    @POST("Teacherstudentcorner/studentcorner")
    Call<AttachmentResponse> getStudentCorner(@Body JsonObject requestBody);

    /* ============================================================
       LEAVE / LIBRARY / SCHOOL BUS
       ============================================================ */

    @POST("Teacherleaveapi/teachers_leaves")
    Call<LeaveListResponse> getTeacherLeaves(@Body JsonObject requestBody);

    /**
     * The leave-type list is read into LeaveTypeResponse, separate from the LeaveListResponse of
     * getTeacherLeaves.
     */
    @POST("Teacherleaveapi/list_leave_types")
    Call<LeaveTypeResponse> getLeaveTypes(@Body JsonObject requestBody);

    /**
     * The reply type is pojo.status2.StatusResponse, a separate class from the imported
     * StatusResponse.
     */
    @POST("Teacherleaveapi/add_leave_teacher")
    Call<com.quaradex.teacherapp.pojo.status2.StatusResponse> addLeave(@Body JsonObject requestBody);

    /**
     * Cancelling returns BasicResponse, while addLeave returns status2.StatusResponse, so the two
     * replies are read through different classes.
     */
    @POST("Teacherleaveapi/cancellation_leave_teacher")
    Call<BasicResponse> cancelLeave(@Body JsonObject requestBody);

    /**
     * A book search is parsed into ReplyResponse from the book package, while issued books use
     * BookListResponse.
     */
    @POST("teacherapp-library/search-book")
    Call<ReplyResponse> searchBook(@Body JsonObject requestBody);

    /**
     * The issued-books list comes from the same teacherapp-library controller as searchBook.
     */
    @POST("teacherapp-library/issued-books")
    Call<BookListResponse> getIssuedBooks(@Body JsonObject requestBody);

    /**
     * The latest bus position is read into SchoolModel.
     */
    @POST("bus-tracking/get-last")
    Call<SchoolModel> getLastBusLocation(@Body JsonObject requestBody);

    /**
     * Starring a circular replies with the plain StatusResponse.
     */
    @POST("circular-stared/teacher")
    Call<StatusResponse> markCircularStarred(@Body JsonObject requestBody);

     /* ============================================================
        STUDENT PROFILE / GALLERY
        ============================================================ */

    @Multipart
    @POST("Teacherstudentprofile/student_update")
    Call<StatusResponse> updateStudentProfile(
            @Part("jscon") RequestBody jscon,
            @Part MultipartBody.Part photo
    );

    /**
     * Takes a raw RequestBody, like getClassStudents, so the caller's bytes and content type are
     * sent unchanged, with no converter step.
     */
    @POST("Teacherstudentprofile/student_edit")
    Call<StudentDetail> getStudentEdit(@Body RequestBody requestBody);

    /**
     * Bus details for a student are parsed into BusListResponse.
     */
    @POST("Teacherstudentprofile/student_bus")
    Call<BusListResponse> getStudentBus(@Body JsonObject requestBody);

    /**
     * Same student_update path as updateStudentProfile, but sends only the jscon part, for updates
     * without a photo.
     */
    @Multipart
    @POST("Teacherstudentprofile/student_update")
    Call<StatusResponse> updateStudentProfileData(
            @Part("jscon") RequestBody jscon
    );

    /**
     * The route reply is parsed into LookupResponse.
     */
    @POST("Teacherstudentprofile/bus_route")
    Call<LookupResponse> getBusRoute(@Body JsonObject requestBody);

    /**
     * Certificates come back as CertificateResponse, and updates go through updateCertificate.
     */
    @POST("Teacherstudentprofile/student_certificates")
    Call<CertificateResponse> getStudentCertificates(@Body JsonObject requestBody);

    @Multipart
    @POST("Teacherstudentprofile/certificate_update")
    Call<StatusResponse> updateCertificate(
            @PartMap Map<String, RequestBody> map,
            @Part List<MultipartBody.Part> files
    );

    /**
     * Same map-plus-file-list shape as updateCertificate, posted to parent_update.
     */
    @Multipart
    @POST("Teacherstudentprofile/parent_update")
    Call<StatusResponse> updateParent(
            @PartMap Map<String, RequestBody> fields,
            @Part List<MultipartBody.Part> files
    );

    /**
     * Contact changes are sent only as the jscon part, with no files.
     */
    @Multipart
    @POST("Teacherstudentprofile/contact_update")
    Call<StatusResponse> updateContact(
            @Part("jscon") RequestBody jscon
    );

    /**
     * Every element of files and of caption becomes a separate part; captions go under the literal
     * name caption[]. The ids are also sent as named parts beside jscon.
     */
    @Multipart
    @POST("Teachersapplication/upload-photo")
    Call<MessageResponse> uploadPhoto(
            @Part("jscon") RequestBody jscon,
            @Part("teacher_id") RequestBody teacherId,
            @Part("branch_id") RequestBody branchId,
            @Part("school_id") RequestBody schoolId,
            @Part("section_id") RequestBody sectionId,
            @Part("class_id") RequestBody classId,
            @Part final MultipartBody.Part[] files,
            @Part("caption[]") String[] caption
    );

    /**
     * The gallery reply is parsed into AlbumResponse.
     */
    @POST("Teachersapplication/my-gallery")
    Call<AlbumResponse> getGallery(@Body JsonObject requestBody);

    /**
     * Returns pojo.category.StatusResponse, yet another StatusResponse class, distinct from the
     * imported one.
     */
    @POST("Teachersapplication/delete-photo")
    Call<com.quaradex.teacherapp.pojo.category.StatusResponse> deletePhoto(@Body JsonObject requestBody);


    /* ============================================================
       STUDENT SELECTION / ELECTIVE
       ============================================================ */

    @POST("Teachers_elective/optional_subjects")
    Call<ElectiveSubjectsMain> getOptionalSubjects(@Body JsonObject requestBody);

    /**
     * Adding an elective replies with the plain StatusResponse.
     */
    @POST("Teachers_elective/add_elective")
    Call<StatusResponse> addElective(@Body JsonObject requestBody);

    /**
     * Returns pojo.studentlist.StudentListResponse, a different class from the chat.model
     * StudentListResponse that getChatMyStudents uses.
     */
    @POST("Teachers_elective/student_list")
    Call<com.quaradex.teacherapp.pojo.studentlist.StudentListResponse> getStudentListElective(@Body JsonObject requestBody);

    /* ============================================================
       PROFILE / TEACHER LIST
       ============================================================ */

    @POST("Teachers_profile/get_teachers")
    Call<TeacherProfile> getTeachers(@Body JsonObject requestBody);

    /* ============================================================
       MISC
       ============================================================ */

    @POST("Teachersapplication/my-subject-sections")
    Call<SectionResponse> getMySubjectSections(@Body JsonObject requestBody);

    /**
     * Time slots are read into Timeslot, from the same timetablenew package as
     * getTeacherTimetable.
     */
    @POST("Teacherstimetable/get_time_slote")
    Call<Timeslot> getTimeSlots(@Body JsonObject requestBody);

    /**
     * Both submitting and removing a slot return EditTimetable, so the caller reads either result
     * the same way.
     */
    @POST("Teacherstimetable/teacher_timetable_submit")
    Call<EditTimetable> submitTimetable(@Body JsonObject requestBody);

    /**
     * Returns EditTimetable, like submitTimetable, so the caller handles the reply in the same
     * way.
     */
    @POST("Teacherstimetable/remove_slot")
    Call<EditTimetable> removeTimetableSlot(@Body JsonObject requestBody);

    /**
     * Exams for a class are parsed into ExamResponse.
     */
    @POST("Teachersapplication/class-wise-exams")
    Call<ExamResponse> getClassWiseExams(@Body JsonObject requestBody);

    /**
     * The tutorial list is returned as an Observable, so nothing is requested until subscription,
     * and HTTP errors appear in the emitted Response.
     */
    @POST("project-help/tutorials-teacher")
    Observable<Response<VideoResponse>> getTutorials(@Body JsonObject requestBody);

    /**
     * The reply type is pojo.subject.SubjectResponse. The imported SubjectResponse used by
     * getExamSubjects is a different class, pojo.subject2.SubjectResponse.
     */
    @POST("Teachersapplication/my-subjects")
    Call<com.quaradex.teacherapp.pojo.subject.SubjectResponse> getAssignedSubjects(@Body JsonObject requestBody);

    /**
     * Exam history is parsed into pojo.attendance2.AttendanceResponse, not the imported attendance
     * AttendanceResponse.
     */
    @POST("exam-status/exam-history")
    Call<com.quaradex.teacherapp.pojo.attendance2.AttendanceResponse> getExamHistory(@Body JsonObject requestBody);

    /**
     * Returns StudentResponse from the student2 package, separate from StudentsResponse.
     */
    @POST("exam-status/get-my-students")
    Call<StudentResponse> getExamMyStudents(@Body JsonObject requestBody);

    /**
     * Uses the imported pojo.subject2.SubjectResponse, unlike getAssignedSubjects.
     */
    @POST("exam-status/get-subjects")
    Call<SubjectResponse> getExamSubjects(@Body JsonObject requestBody);

    /**
     * The status and retest updates both return the plain StatusResponse, but they post to
     * different paths.
     */
    @POST("exam-status/update-status")
    Call<StatusResponse> updateExamStatus(@Body JsonObject requestBody);

    /**
     * Retest changes use their own path rather than being sent through updateExamStatus.
     */
    @POST("exam-status/retest-status")
    Call<StatusResponse> updateRetestStatus(@Body JsonObject requestBody);

    /**
     * Form-encoded like the notification calls; selected_year is sent as a String, and Retrofit
     * omits it if it is null.
     */
    @FormUrlEncoded
    @POST("events-new/get-all-events-new")
    Call<EventsResponse> getAllEvents(
            @Field("action") String action,
            @Field("school_id") String schoolId,
            @Field("branch_id") String branchId,
            @Field("device_type") String deviceType,
            @Field("version") String version,
            @Field("selected_year") String selectedYear
    );

    /**
     * Reads the current subject-teacher assignment into SubjectTeacher; submitSubjectTeacher
     * writes it back.
     */
    @POST("assign-teacher/get-subject-teacher")
    Call<SubjectTeacher> getAssignedSubjectTeacher(@Body JsonObject requestBody);

    /**
     * Submits a subject-teacher assignment and replies with the plain StatusResponse.
     */
    @POST("assign-teacher/submit-subject-teacher")
    Call<StatusResponse> submitSubjectTeacher(@Body JsonObject requestBody);

    /**
     * Transport payment details are parsed into FeeResponse.
     */
    @POST("teachers-fees/get-transport-payment")
    Call<FeeResponse> getTransportPayment(@Body JsonObject requestBody);

    /**
     * Lessons for a subject come back as LessonListResponse.
     */
    @POST("Teachersapi/subject-lesson")
    Call<LessonListResponse> getSubjectLesson(@Body JsonObject requestBody);
}
