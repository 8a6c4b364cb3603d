/*
 * Lets a teacher choose a subject and then an exam or evaluation number before opening the
 * mark-entry screen. onResume clears the adapters and selection fields and requests the teacher's
 * assigned subjects. Picking a subject stores its class, section, subject id and mid-exam flag,
 * clears any earlier exam choice and requests that class's exams. The mid-exam flag decides what
 * the exam row offers: "yes" shows the exam list from the reply's result field, and anything else
 * shows the evaluation numbers from its permission-date field. Submit validates the choices in
 * order and, once they pass, hands the ids to MarkEntryFragment2 in a Bundle through MainActivity.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.adapter.ClassSubjectAdapter;
import com.quaradex.teacherapp.adapter.EvaluationAdapter;
import com.quaradex.teacherapp.adapter.EvaluationNameAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.exam.ExamItem;
import com.quaradex.teacherapp.pojo.exam.ExamResponse;
import com.quaradex.teacherapp.pojo.subject.SubjectItem;
import com.quaradex.teacherapp.pojo.subject.SubjectResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarkEntryFragment extends BaseFragment {

    /**
     * The two tappable rows that open the subject and exam pickers; their labels are shown in
     * subjectText and examText.
     */
    RelativeLayout subjectLayout, examLayout;

    /**
     * One progress dialog is built in onCreateView and reused by both loadSubjects and
     * loadExamData, so each callback checks isShowing before dismissing it.
     */
    SweetAlertDialog loadingDialog;

    TextView subjectText, examText, submitButton;

    /**
     * Data behind the pickers, index-aligned with their adapters so that a clicked position maps
     * straight to an item. Each list is replaced only when a reply carries at least one entry, so
     * an empty reply keeps the earlier entries.
     */
    List<SubjectItem> subjects = new ArrayList<>();
    List<ExamItem> exams = new ArrayList<>();
    List<String> evaluations = new ArrayList<>();

    /**
     * Each adapter stays null until its list first loads, and the matching row ignores taps while
     * it is null.
     */
    ClassSubjectAdapter subjectAdapter;
    EvaluationAdapter examAdapter;

    EvaluationNameAdapter evaluationAdapter;

    /**
     * The current selection, held as strings. "0" in classId, examId or evaluationNo means nothing
     * is chosen. The submit checks run these three through Integer.parseInt, so they must hold
     * integer text or parseInt throws NumberFormatException.
     */
    String classId = "0", sectionId = "0", midExam = "", evaluationNo = "0", examId = "0", examName = "", subjectId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mark_entry, container, false);

        subjectLayout = (RelativeLayout) rootView.findViewById(R.id.rel_subject);
        examLayout = (RelativeLayout) rootView.findViewById(R.id.rel_exam);

        // type 5 is the progress dialog
        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));

        subjectText = (TextView) rootView.findViewById(R.id.tv_subject);
        examText = (TextView) rootView.findViewById(R.id.tv_exam);
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);

        // Subject picker: a centred DialogPlus list backed by subjectAdapter, which the user can
        // cancel by tapping outside it.
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until loadSubjects has built an adapter from a non-empty reply, tapping the
                // subject row does nothing.
                if (subjectAdapter != null) {
                    ListHolder holder = new ListHolder();
                    DialogPlus.newDialog(getActivity())
                            .setContentHolder(holder)
                            .setCancelable(true)
                            .setGravity(Gravity.CENTER)
                            .setAdapter(subjectAdapter)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialogBuilder, Object item, View view, int position) {
                                    // Label example: subject title Maths, class title 5 and
                                    // section title A give "Maths (5-A)". This text also becomes
                                    // the first half of the next screen's title.
                                    subjectText.setText(subjects.get(position).getSubjectTitle() + " (" + subjects.get(position).getClassTitle() + "-" + subjects.get(position).getSectionTitle() + ")");
                                    classId = subjects.get(position).getClassId();
                                    sectionId = subjects.get(position).getSectionId();
                                    midExam = subjects.get(position).getMidExam();
                                    subjectId = subjects.get(position).getSubjectId();
                                    // A new subject discards the exam or evaluation chosen before,
                                    // in both the fields and the exam label, since those were
                                    // loaded for the old class and section.
                                    examId = "0";
                                    evaluationNo = "0";
                                    examName = "";
                                    examText.setText("");
                                    dialogBuilder.dismiss();
                                    // Must come after the fields above are set, because
                                    // loadExamData builds its request from classId, sectionId and
                                    // midExam.
                                    loadExamData();
                                }
                            })
                            .setExpanded(true)
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .create()
                            .show();
                }
            }
        });

        examLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // midExam "yes" opens the exam list and any other value opens the
                // evaluation-number list. Either way, nothing opens while the relevant adapter is
                // null.
                if (midExam.equalsIgnoreCase("yes")) {
                    if (examAdapter != null) {
                        ListHolder holder = new ListHolder();
                        DialogPlus.newDialog(getActivity())
                                .setContentHolder(holder)
                                .setCancelable(true)
                                .setGravity(Gravity.CENTER)
                                .setAdapter(examAdapter)
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(DialogPlus dialogBuilder, Object item, View view, int position) {
                                        examName = exams.get(position).getExamTitle();
                                        examId = exams.get(position).getExamId();
                                        // A picked exam resets evaluationNo, so only examId
                                        // carries the choice. Label example: title Unit Test with
                                        // code UT1 shows "Unit Test (UT1)".
                                        evaluationNo = "0";
                                        examText.setText(exams.get(position).getExamTitle() + " (" + exams.get(position).getExamCode() + ")");
                                        dialogBuilder.dismiss();
                                    }
                                })
                                .setExpanded(true)
                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .create()
                                .show();
                    }
                } else {

                    if (evaluationAdapter != null) {
                        ListHolder holder = new ListHolder();
                        DialogPlus.newDialog(getActivity())
                                .setContentHolder(holder)
                                .setCancelable(true)
                                .setGravity(Gravity.CENTER)
                                .setAdapter(evaluationAdapter)
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(DialogPlus dialogBuilder, Object item, View view, int position) {

                                        // The evaluation path resets examId and keeps the chosen
                                        // number as text. Picking "3" stores evaluationNo "3" and
                                        // labels the row "Evaluation  3".
                                        examId = "0";
                                        evaluationNo = evaluations.get(position);

                                        examText.setText("Evaluation  " + evaluations.get(position));
                                        dialogBuilder.dismiss();
                                    }
                                })
                                .setExpanded(true)
                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setOverlayBackgroundResource(android.R.color.transparent)
                                .create()
                                .show();
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failing one shows its alert. A
                // subject must be chosen and must carry a midExam value. Then examId must be
                // positive when midExam is "yes", or evaluationNo must be positive when it is
                // "no".
                if (Integer.parseInt(classId) <= 0) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getActivity().getResources().getString(R.string.app_name))
                            .setContentText("Please select Subject.")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                } else if (midExam.equalsIgnoreCase("")) {
                    // Reached when a subject is set but its midExam value is empty. The message
                    // asks for an exam, as the later checks do.
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getActivity().getResources().getString(R.string.app_name))
                            .setContentText("Please select exam.")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                } else if (midExam.equalsIgnoreCase("yes") && Integer.parseInt(examId) <= 0) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getActivity().getResources().getString(R.string.app_name))
                            .setContentText("Please select exam.")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                } else if (midExam.equalsIgnoreCase("no") && Integer.parseInt(evaluationNo) <= 0) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getActivity().getResources().getString(R.string.app_name))
                            .setContentText("Please select exam.")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                } else {

                    // All checks have passed. A midExam other than "yes" or "no" skips both the
                    // exam and the evaluation check and also lands here.
                    MarkEntryFragment2 markEntryFragment2 = new MarkEntryFragment2();
                    Bundle bundle = new Bundle();
                    // Title example: "Maths (5-A) | Unit Test (UT1)", joined from the two labels
                    // on screen.
                    bundle.putString("title", subjectText.getText().toString()+" | "+examText.getText().toString());
                    bundle.putString("class_id", classId);
                    bundle.putString("section_id", sectionId);
                    bundle.putString("subject_id", subjectId);
                    // Both evaluation_no and exam_id are always sent, and the one not in use holds
                    // "0".
                    bundle.putString("evaluation_no", evaluationNo);
                    bundle.putString("mid_exam", midExam);
                    bundle.putString("exam_id", examId);

                    // The cast requires the host activity to be MainActivity, which shows the next
                    // fragment with an empty title string.
                    markEntryFragment2.setArguments(bundle);
                    ((MainActivity) getActivity()).showFragmentWithTitle(markEntryFragment2, "");
                }
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        // Nulling the adapters keeps both pickers closed until a fresh subject reply arrives. The
        // exam adapter is rebuilt only after a subject is picked again.
        subjectAdapter = null;
        examAdapter = null;

        loadSubjects();

        // Every return to this screen starts from an unselected state, matching the "0" and empty
        // defaults declared on the fields.
        classId = "0";
        sectionId = "0";
        midExam = "";
        evaluationNo = "0";
        examId = "0";
        examName = "";
        subjectId = "";
        super.onResume();
    }

    public void loadExamData() {
        // Without a connection no request is sent and the previous exam data stays in place.
        if (BaseFragment.checkConnection()) {
            TeacherApi apiInterface = AuthApiClient.getRetrofit().create(TeacherApi.class);

            loadingDialog.show();

            JsonObject jsonObject = new JsonObject();
            // The request body holds the teacher, school and branch ids from the app-wide teacher
            // details, the fixed selected_year literal that loadSubjects also sends, and the
            // chosen class, section and mid-exam flag.
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("selected_year", "2018_19");
            jsonObject.addProperty("class_id", classId);
            jsonObject.addProperty("section_id", sectionId);
            jsonObject.addProperty("mid_exam", midExam);

            Call<ExamResponse> dashboardReponseCall = apiInterface.getClassWiseExams(jsonObject);
            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            CallHelper.enqueue(dashboardReponseCall, new Callback<ExamResponse>() {
                @Override
                public void onFailure(Call<ExamResponse> call, Throwable throwable) {
                    // The dialog is shared with loadSubjects, so it may already be closed; the
                    // isShowing check avoids dismissing it twice.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", throwable.toString());

                    // The network alert is shown only while an activity is attached and not
                    // finishing, because the failure can arrive after the user has left.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                }

                @Override
                public void onResponse(Call<ExamResponse> call, Response<ExamResponse> response) {
                    System.out.println(response);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Success needs a body with a true status; a missing body or a false status
                    // goes to the session or message handling below.
                    if (response.body() != null && response.body().getStatus()) {
                        // Which field is read follows the midExam held when the reply arrives:
                        // getResult for "yes", getPermissionDate otherwise.
                        if (midExam.equalsIgnoreCase("yes")) {
                            // An empty or missing list leaves the earlier exams and adapter as
                            // they were.
                            if (response.body().getResult() != null && response.body().getResult().size() > 0) {
                                exams = response.body().getResult();
                                examAdapter = new EvaluationAdapter(getActivity(), exams);
                            }
                        } else {
                            if (response.body().getPermissionDate() != null && response.body().getPermissionDate().size() > 0) {
                                evaluations = response.body().getPermissionDate();
                                evaluationAdapter = new EvaluationNameAdapter(getActivity(), evaluations);
                            }
                        }
                    } else {
                        // 101 as HTTP or response code: the session is no longer valid
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(getActivity());
                        } else {
                            // Shows the body's message when a body exists, otherwise the HTTP
                            // status message from Retrofit's response.message().
                            new SweetAlertDialog(getActivity())
                                    .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }
                    }
                }
            });
        }
    }

    public void loadSubjects() {
        // Skipped without a connection. onResume has already nulled subjectAdapter, so the subject
        // row stays inert until a later load succeeds.
        if (BaseFragment.checkConnection()) {
            TeacherApi apiInterface = AuthApiClient.getRetrofit().create(TeacherApi.class);

            loadingDialog.show();
            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            JsonObject jsonObject = new JsonObject();
            // The body holds the fixed selected_year literal plus the school, teacher and branch
            // ids. No class or section is sent here.
            jsonObject.addProperty("selected_year", "2018_19");
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());

            Call<SubjectResponse> dashboardReponseCall = apiInterface.getAssignedSubjects(jsonObject);

            CallHelper.enqueue(dashboardReponseCall, new Callback<SubjectResponse>() {
                @Override
                public void onFailure(Call<SubjectResponse> call, Throwable throwable) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", throwable.toString());

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                }

                @Override
                public void onResponse(Call<SubjectResponse> call, Response<SubjectResponse> response) {
                    System.out.println(response);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Only a status-true body with at least one subject replaces the list and
                    // builds the adapter. On an empty list, subjectAdapter stays null after
                    // onResume cleared it, so the subject row does nothing.
                    if (response.body() != null && response.body().getStatus()) {
                        if (response.body().getSubjects() != null && response.body().getSubjects().size() > 0) {
                            subjects = response.body().getSubjects();
                            subjectAdapter = new ClassSubjectAdapter(getActivity(), subjects);
                        }
                    } else {
                        // 101 as HTTP or response code: the session is no longer valid
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(getActivity());
                        } else {
                            // For any other failure the alert shows the body's message, or the
                            // HTTP status message when there is no body.
                            new SweetAlertDialog(getActivity())
                                    .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }
                    }
                }
            });
        }
    }
}
