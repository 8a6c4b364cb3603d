/*
 * Shows one lesson plan: its subjects, lessons, homework, incomplete portions, a per-period list
 * and attachments. Creating the view reads three things from the arguments: a plan id, a JSON copy
 * of the plan item and a teacher-lesson-plan flag. It then binds the views and calls
 * loadLessonPlan. That method posts the teacher id and the plan id, adding an HOD flag when the
 * flag is set. On success it fills the text views and refills the shared days list that the days
 * adapter already holds. The date range comes from the JSON argument, not from the reply.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.ClassNoteAttachAdapter;
import com.quaradex.teacherapp.adapter.LessonPlanDaysAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.dayplan.LessonPlanItem;
import com.quaradex.teacherapp.pojo.lessondetail.LessonPeriod;
import com.quaradex.teacherapp.pojo.lessondetail.LessonPlanResponse;
import com.quaradex.teacherapp.pojo.lessondetail.LessonPlanResults;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LessonPlanFragment2 extends BaseFragment {
    SweetAlertDialog loadingDialog;
    TextView subjectsView;
    TextView lessonsView;
    TextView lessonDateView;
    TextView homeWorkView;
    TextView portionsView;
    RecyclerView daysList;
    RecyclerView attachmentsList;
    /**
     * Sent as lesson_id, and stays "0" when the arguments carry no plan_id.
     */
    String planId = "0";
    /**
     * When true, the request also carries is_hod.
     */
    boolean fromTeacherLessonPlan = false;

    LessonPlanDaysAdapter daysAdapter;
    /**
     * Starts as an empty item and is replaced only when the arguments hold lp_obj; its dates fill
     * the date line.
     */
    LessonPlanItem lessonPlanData = new LessonPlanItem();
    LessonPlanResults lessonPlan;
    /**
     * The same list object is given to the days adapter, so it is cleared and refilled in place
     * and never reassigned; this lets notifyDataSetChanged show the new rows.
     */
    List<LessonPeriod> days = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialogue_view_lp, container, false);
        // Built once per view and reused by each loadLessonPlan call.
        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));
        if (getArguments() != null && getArguments().containsKey("plan_id")) {
            planId = getArguments().getString("plan_id");
        }
        if (getArguments() != null && getArguments().containsKey("lp_obj")) {
            Gson gson = new Gson();
            // Gson parses the JSON string into a LessonPlanItem, and a malformed string makes
            // fromJson throw here.
            lessonPlanData = gson.fromJson(getArguments().getString("lp_obj"), LessonPlanItem.class);
        }
        if (getArguments() != null && getArguments().containsKey("is_from_teacher_lesson_plan")) {
            fromTeacherLessonPlan = getArguments().getBoolean("is_from_teacher_lesson_plan");
        }
        subjectsView = root.findViewById(R.id.tv_subjects);
        lessonsView = root.findViewById(R.id.tv_lessons);
        lessonDateView = root.findViewById(R.id.tv_lesson_date);
        homeWorkView = root.findViewById(R.id.tv_home_work);
        portionsView = root.findViewById(R.id.tv_portions);
        daysList = root.findViewById(R.id.list_days);
        daysList.setLayoutManager(new LinearLayoutManager(getActivity()));
        daysAdapter = new LessonPlanDaysAdapter(getActivity(), days);
        daysList.setAdapter(daysAdapter);
        daysList.setHasFixedSize(true);
        // With nested scrolling off, both lists leave scrolling to the layout that encloses them.
        daysList.setNestedScrollingEnabled(false);
        attachmentsList = root.findViewById(R.id.list_attachments);
        attachmentsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        attachmentsList.setHasFixedSize(true);
        attachmentsList.setNestedScrollingEnabled(false);
        loadLessonPlan();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadLessonPlan() {
        // With no connection nothing happens, and the views keep their previous contents.
        if (checkConnection()) {
            // Cleared before the request so rows from an earlier load are not kept; the adapter
            // sees this at the next notifyDataSetChanged, which every callback path calls.
            days.clear();
            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            loadingDialog.show();
            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject params = new JsonObject();
            params.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            params.addProperty("lesson_id", planId);
            if (fromTeacherLessonPlan) {
                // is_hod is 1 only when the teacher's flag equals "1" ignoring case; "0" or any
                // other text gives 0.
                params.addProperty("is_hod", Campus360App.getInstance().getTeacherDetails().getDetails().getIs_hod().equalsIgnoreCase("1") ? 1 : 0);
            }
            Call<LessonPlanResponse> call = teacherApi.getSingleLessonPlan(params);
            CallHelper.enqueue(call, new Callback<LessonPlanResponse>() {
                @Override
                public void onResponse(Call<LessonPlanResponse> call, Response<LessonPlanResponse> response) {
                    System.out.println(response);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (response.body() != null && response.body().getStatus()) {
                        lessonPlan = response.body().getResults();
                        TextView subjects = subjectsView;
                        LessonPlanResults results = lessonPlan;
                        subjects.setText(results.getSubjects());
                        lessonsView.setText(results.getLessons());
                        // The range joins the from and to dates of the lp_obj argument with " To
                        // "; nothing from the reply is used for it.
                        lessonDateView.setText(lessonPlanData.getFromDate() + " To " + lessonPlanData.getToDate());
                        homeWorkView.setText(results.getAssignments());
                        portionsView.setText(results.getIncomplete());
                        // Appends to the list cleared at the start of this load, then notifies the
                        // existing adapter.
                        days.addAll(results.getPeriods());
                        daysAdapter.notifyDataSetChanged();
                        // Attachments get a new adapter on every load, given the API base URL with
                        // "dl/lp/" appended as its URL prefix.
                        attachmentsList.setAdapter(new ClassNoteAttachAdapter(getActivity(), results.getAttachments(), AuthApiClient.baseUrl + "dl/lp/"));
                    } else {
                        // Code 101 or status key "101" logs out. Other failures show an alert only
                        // while the activity is alive, with the body's message or, when there is
                        // no body, the HTTP status message.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else if (getActivity() != null && !getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                        // Notifying here makes the list show the clearing done at the start, so an
                        // error leaves the days list empty.
                        daysAdapter.notifyDataSetChanged();
                        Log.e("viewLessonPlanDayAdapter Size :", daysAdapter.getItemCount() + "");
                    }
                }

                // On a network or parsing failure this dismisses the loading dialog, refreshes the
                // emptied days list and shows an alert if the activity is still alive.
                @Override
                public void onFailure(Call<LessonPlanResponse> call, Throwable t) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    daysAdapter.notifyDataSetChanged();
                    Log.e("viewLessonPlanDayAdapter Size :", daysAdapter.getItemCount() + "");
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
                                })
                                .show();
                    }

                }
            });

        }
    }
}
