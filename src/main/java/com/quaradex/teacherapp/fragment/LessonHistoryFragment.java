/*
 * Shows the review history of one lesson plan in a vertical list. onCreateView reads the plan id
 * and the plan's JSON from the arguments and sets up the list; every onResume then calls
 * loadHistory, which posts the teacher's ids with the plan id and, on success, fills the list with
 * a fresh LessonPlanHistoryAdapter over the returned results. Unsuccessful replies either hand off
 * to AppUtils.logout or show a message dialog, and the progress dialog built in onCreateView is
 * dismissed on every reply.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.LessonPlanHistoryAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.dayplan.LessonPlanItem;
import com.quaradex.teacherapp.pojo.planstatus.PlanListResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LessonHistoryFragment extends BaseFragment {

    /**
     * Created once in onCreateView and reused by every loadHistory call, so onCreateView has to
     * run before the first load.
     */
    SweetAlertDialog progressDialog;
    RecyclerView historyList;
    /**
     * Stays "0" when no plan_id argument is given, and "0" is then sent as lesson_plan_id.
     */
    String planId = "0";
    String planTitle = "0";
    String planStatus = "0";
    LessonPlanItem lessonPlan = new LessonPlanItem();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_history_lp, container, false);
        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));

        if (getArguments() != null && getArguments().containsKey("plan_id")) {
            planId = getArguments().getString("plan_id");
        }
        if (getArguments() != null && getArguments().containsKey("lp_obj")) {
            Gson gson = new Gson();
            // The caller puts the plan serialized by Gson under lp_obj; it is read back as a
            // LessonPlanItem, so only fields whose JSON names match are filled.
            lessonPlan = gson.fromJson(getArguments().getString("lp_obj"), LessonPlanItem.class);

            planStatus = lessonPlan.getBranchId();
            planTitle = lessonPlan.getSchoolId();
        }
        historyList = (RecyclerView) fragmentView.findViewById(R.id.list_history);
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return fragmentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list when the user comes back from another
        // screen.
        loadHistory();
    }


    public void loadHistory() {
        // With no connection nothing is requested and the list keeps whatever it showed before.
        if(BaseFragment.checkConnection()) {
            TeacherApi teacherApiClient = AuthApiClient.getRetrofit().create(TeacherApi.class);
            progressDialog.show();
            JsonObject jsonObject = new JsonObject();
            // The teacher, school and branch ids come from the details held by the Campus360App
            // instance.
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("lesson_plan_id", planId);
            CallHelper.enqueue(teacherApiClient.getLessonPlanHistory(jsonObject), new Callback<PlanListResponse>() {
                @Override
                public void onResponse(Call<PlanListResponse> call, Response<PlanListResponse> response) {

                    System.out.println(response);

                    // Closed before the activity check so the spinner never stays up, even when
                    // the reply is dropped.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // A new adapter replaces the list's contents on each successful load.
                    if (response.body() != null && response.body().getStatus()) {
                        historyList.setAdapter(new LessonPlanHistoryAdapter(getActivity(), response.body().getResults()));
                        historyList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                    } else {
                        // Logout happens when either the HTTP code is 101 or the body's status key
                        // equals "101" ignoring case, e.g. a body with status false and key "101".
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else {

                            // Any other failure shows the server's message, or the network-issue
                            // text when there is no body.
                            new SweetAlertDialog(getActivity())
                                    .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog d) {
                                            d.dismissWithAnimation();
                                        }
                                    }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<PlanListResponse> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", "" + t.toString());
                    // A dialog can't be attached to an activity that is gone or finishing, so the
                    // failure is only logged then.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog d) {
                                        d.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            });

        }
    }
}
