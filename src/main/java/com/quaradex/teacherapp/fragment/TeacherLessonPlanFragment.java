/*
 * Lists a teacher's lesson plans split into an approved and an unapproved tab, and lets the user
 * comment on a plan, see its history or open it. onCreateView stores the views, adapters and host
 * activity in static fields, wires the tab switches and the four row actions of each adapter, then
 * calls loadLessonPlans, which refills the two shared static lists from the server and notifies
 * both adapters. Verify and request actions open showCommentDialog, whose confirm callback closes
 * the dialog and calls submitPlanReview; a successful submit reloads the lists. Each onCreateView
 * overwrites the static fields, and the adapters must exist before loadLessonPlans runs since its
 * callbacks notify them.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.adapter.LessonPlanAdapter2;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.listener.CommentDialogListener;
import com.quaradex.teacherapp.pojo.assignment2.AssignmentItem;
import com.quaradex.teacherapp.pojo.assignment2.AssignmentResponse;
import com.quaradex.teacherapp.pojo.status.StatusResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherLessonPlanFragment extends BaseFragment {

    /**
     * Static so that the static loadLessonPlans and its callbacks can reach the views; each
     * onCreateView overwrites them.
     */
    static RecyclerView approvedList;
    static RecyclerView unapprovedList;
    /**
     * The activity captured in the latest onCreateView; loadLessonPlans uses it for its dialogs
     * and for logout, since a static method has no getActivity().
     */
    static Activity hostActivity;

    static LessonPlanAdapter2 approvedAdapter;
    static LessonPlanAdapter2 unapprovedAdapter;
    /**
     * Shared lists that each adapter is built over; loadLessonPlans clears and refills them, so
     * they hold the last loaded server results.
     */
    static ArrayList<AssignmentItem> approvedPlans = new ArrayList<>();
    static ArrayList<AssignmentItem> unapprovedPlans = new ArrayList<>();

    /**
     * Tab headers: alpha 1.0 marks the active tab and 0.5 the inactive one.
     */
    public LinearLayout approvedTab;
    public LinearLayout unapprovedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_teacher_lesson_plan_list, container, false);
        hostActivity = getActivity();
        approvedList = fragmentView.findViewById(R.id.approved_list);
        approvedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        unapprovedList = fragmentView.findViewById(R.id.unapproved_list);
        unapprovedList.setLayoutManager(new LinearLayoutManager(getActivity()));


        approvedTab = fragmentView.findViewById(R.id.lin_approved);
        unapprovedTab = fragmentView.findViewById(R.id.lin_unapproved);
        // Only the tab alpha is set for the default case; list visibility is changed here only
        // when the arguments ask for the unapproved tab.
        unapprovedTab.setAlpha(0.5f);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("teacher_lesson_plan_is_not_approved")) {
                // Only a true value under this key switches to the unapproved tab; false or a
                // missing key keeps the default.
                boolean isUnapprovedRequest = args.getBoolean("teacher_lesson_plan_is_not_approved", false);
                if (isUnapprovedRequest) {
                    unapprovedTab.setAlpha(1.0f);
                    approvedTab.setAlpha(0.5f);
                    approvedList.setVisibility(View.GONE);
                    unapprovedList.setVisibility(View.VISIBLE);
                }
            }
        }

        // Each tab click shows its own list, hides the other and swaps the alphas.
        approvedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unapprovedTab.setAlpha(0.5f);
                approvedTab.setAlpha(1.0f);
                approvedList.setVisibility(View.VISIBLE);
                unapprovedList.setVisibility(View.GONE);
            }
        });
        unapprovedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unapprovedTab.setAlpha(1.0f);
                approvedTab.setAlpha(0.5f);
                approvedList.setVisibility(View.GONE);
                unapprovedList.setVisibility(View.VISIBLE);
            }
        });

        // Row actions of the approved list: verify and request each open a comment dialog, while
        // history and view open another screen with the plan.
        approvedAdapter = new LessonPlanAdapter2(getActivity(), approvedPlans, new LessonPlanAdapter2.ActionListener() {
            @Override
            public void onVerify(String planId, AssignmentItem plan) {
                // A confirmed comment closes the dialog and is submitted for this planId with the
                // plan status "Resubmission Requested by HOD".
                showCommentDialog(getActivity(), "" + getResources().getString(R.string.app_name), "Please enter comment", "Confirm", "Cancel", "Enter comment", "", new CommentDialogListener() {
                    @Override
                    public void onConfirm(EditText et, DialogInterface dialogInterface) {
                        Log.e("Edit Text Value :", "" + et.getText().toString());
                        if (et.getText().toString().equalsIgnoreCase("")){
                            et.setError("Please enter comment");
                        }else {
                            dialogInterface.dismiss();
                            submitPlanReview(et.getText().toString(),planId,"Resubmission Requested by HOD");
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancel only closes the dialog; nothing is sent.
                        dialogInterface.dismiss();
                    }
                });
            }

            @Override
            public void onRequest(String planId, AssignmentItem plan) {
                // Same dialog as onVerify, but the submitted plan status is "Verified by HOD".
                showCommentDialog(getActivity(), "" + getResources().getString(R.string.app_name), "Please enter comment", "Confirm", "Cancel", "Enter comment", "", new CommentDialogListener() {
                    @Override
                    public void onConfirm(EditText et, DialogInterface dialogInterface) {
                        Log.e("Edit Text Value :", "" + et.getText().toString());
                        if (et.getText().toString().equalsIgnoreCase("")){
                            et.setError("Please enter comment");
                        }else {
                            dialogInterface.dismiss();
                            submitPlanReview(et.getText().toString(),planId,"Verified by HOD");
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();

                    }
                });
            }

            @Override
            public void onHistory(String planId, AssignmentItem plan) {
                // LessonHistoryFragment reads plan_id and lp_obj from these arguments, so the keys
                // must match there; the plan travels as Gson JSON.
                Bundle args = new Bundle();
                args.putString("plan_id", planId);
                args.putString("lp_obj", new Gson().toJson(plan));
                Fragment lessonHistoryFragment = new LessonHistoryFragment();
                lessonHistoryFragment.setArguments(args);
                ((MainActivity) getActivity()).showFragmentWithTitle(lessonHistoryFragment, "");
            }

            @Override
            public void onView(String planId, AssignmentItem plan) {
                Bundle args = new Bundle();
                args.putString("plan_id", planId);
                args.putString("lp_obj", new Gson().toJson(plan));
                // The flag is passed along with the same plan_id and lp_obj keys used for the
                // history screen.
                args.putBoolean("is_from_teacher_lesson_plan", true);
                // The host must be a MainActivity, which the cast below assumes.
                Fragment lessonPlanFragment = new LessonPlanFragment2();
                lessonPlanFragment.setArguments(args);
                ((MainActivity) getActivity()).showFragmentWithTitle(lessonPlanFragment, "");
            }
        });

        // The unapproved list uses the same actions, with "Comment" as the input hint, which also
        // becomes the empty-input error text.
        unapprovedAdapter = new LessonPlanAdapter2(getActivity(), unapprovedPlans, new LessonPlanAdapter2.ActionListener() {
            @Override
            public void onVerify(String planId, AssignmentItem plan) {
                showCommentDialog(getActivity(), "" + getResources().getString(R.string.app_name), "Please enter comment", "Confirm", "Cancel", "Comment", "", new CommentDialogListener() {
                    @Override
                    public void onConfirm(EditText et, DialogInterface dialogInterface) {
                        Log.e("Edit Text Value :", "" + et.getText().toString());
                        if (et.getText().toString().equalsIgnoreCase("")){
                            et.setError("Please enter comment");
                        }else {
                            dialogInterface.dismiss();
                            submitPlanReview(et.getText().toString(),planId,"Resubmission Requested by HOD");
                        }

                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
            }

            @Override
            public void onRequest(String planId, AssignmentItem plan) {
                showCommentDialog(getActivity(), "" + getResources().getString(R.string.app_name), "Please enter comment", "Confirm", "Cancel", "Comment", "", new CommentDialogListener() {
                    @Override
                    public void onConfirm(EditText et, DialogInterface dialogInterface) {
                        Log.e("Edit Text Value :", "" + et.getText().toString());
                        if (et.getText().toString().equalsIgnoreCase("")){
                            et.setError("Please enter comment");
                        }else {
                            dialogInterface.dismiss();
                            submitPlanReview(et.getText().toString(),planId,"Verified by HOD");
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
            }

            @Override
            public void onHistory(String planId, AssignmentItem plan) {
                Bundle args = new Bundle();
                args.putString("plan_id", planId);
                args.putString("lp_obj", new Gson().toJson(plan));
                // Unlike the other handlers, this one goes through the stored hostActivity and
                // titles the new screen with the plan's full name.
                Fragment lessonHistoryFragment = new LessonHistoryFragment();
                lessonHistoryFragment.setArguments(args);
                ((MainActivity) hostActivity).showFragmentWithTitle(lessonHistoryFragment, plan.getFullName());
            }

            @Override
            public void onView(String planId, AssignmentItem plan) {
                Bundle args = new Bundle();
                args.putString("plan_id", planId);
                args.putString("lp_obj", new Gson().toJson(plan));
                args.putBoolean("is_from_teacher_lesson_plan", true);

                Fragment lessonPlanFragment = new LessonPlanFragment2();
                lessonPlanFragment.setArguments(args);
                ((MainActivity) getActivity()).showFragmentWithTitle(lessonPlanFragment, "");
            }
        });

        // Adapters are attached before loadLessonPlans so its callbacks can notify them.
        approvedList.setAdapter(approvedAdapter);
        unapprovedList.setAdapter(unapprovedAdapter);

        // Loads on every view creation; the server results replace whatever the static lists held.
        loadLessonPlans();

        return fragmentView;
    }


    /**
     * Builds and shows a non-cancelable dialog with one text field; with a null context nothing is
     * shown and the callback is never called. The hint doubles as the empty-input error and
     * defaultValue pre-fills the field.
     */
    public void showCommentDialog(Context context, String title, String message, String positiveButton, String negativeButton, String hint, String defaultValue, CommentDialogListener commentDialogListener) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // Set up the input
            final EditText input = new EditText(context);
            input.setHint(hint);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Margins are in pixels, 10 on the left and right.
            lp.setMargins(10, 0, 10, 0);
            input.setLayoutParams(lp);
            input.setText(defaultValue);
            // Set up the buttons; their clicks are wired in the show listener so the dialog stays open on empty input
            builder.setPositiveButton(positiveButton, null);
            builder.setNegativeButton(negativeButton, null);
            builder.setView(input);
            AlertDialog dialog = builder.create();
            // The listener gets the dialog, the input and the hint so the button handlers can
            // check the text and pass it to commentDialogListener.
            dialog.setOnShowListener(new DialogShowListener(this, dialog, input, commentDialogListener, hint));
            // Back presses and outside touches don't close it, so only the button callbacks can.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Sends a review for one plan: status carries the typed comment and is sent as plan_comment,
     * mode is sent as plan_status, and the reviewer's full name goes as hod_name. Unlike the list
     * loads, it does not check the connection first.
     */
    public void submitPlanReview(String status, String planId, String mode) {

        final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        TeacherApi teacherApiClient = AuthApiClient.getRetrofit().create(TeacherApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("hod_name", Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
        jsonObject.addProperty("plan_comment", status);
        jsonObject.addProperty("lesson_plan_id", planId);
        jsonObject.addProperty("plan_status", mode);
        CallHelper.enqueue(teacherApiClient.getLessonPopup(jsonObject), new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                // Dismissed before the activity check so the spinner closes even when the reply is
                // dropped.
                loadingDialog.dismiss();
                // A reply that arrives after the screen was closed is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() != null && response.body().getStatus()){
                    // A successful review reloads both lists so they reflect the plan's status as
                    // the server now reports it.
                    loadLessonPlans();
                    // The success dialog is shown right after the reload starts, so it appears
                    // while the reload's loading dialog is up.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                            .setContentText(response.body().getMessage())
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog d) {
                                    d.dismissWithAnimation();
                                }
                            })
                            .show();
                }else {

                    // Code 101 from HTTP or the body's status key hands off to AppUtils.logout
                    // with the stored host activity; anything else shows the server message or the
                    // network-issue text.
                    if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                        AppUtils.logout(hostActivity);
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog d) {
                                        d.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                loadingDialog.dismiss();
                Log.e("TAG", "" + t.toString());
                // Skipped when the activity is gone or finishing, since the dialog needs a live
                // window.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getActivity().getString(R.string.app_name))
                            .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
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




    /**
     * Works only through the static fields, so onCreateView must have set hostActivity and both
     * adapters first. Offline, nothing happens and the lists are not cleared.
     */
    private static void loadLessonPlans() {
        if (BaseFragment.checkConnection()) {
            // Both lists are emptied before the request, so after any reply, failure included, the
            // adapters are notified over the new contents, which stay empty on failure.
            approvedPlans.clear();
            unapprovedPlans.clear();
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(
                    hostActivity);
            loadingDialog.show();
            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject jsonParam = new JsonObject();
            // The request carries only the teacher, branch and school ids, with no plan or status
            // filter.
            jsonParam.addProperty("teacher_id",Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonParam.addProperty("branch_id",Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonParam.addProperty("school_id",Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            CallHelper.enqueue(teacherApi.getLessonList(jsonParam), new Callback<AssignmentResponse>() {
                @Override
                public void onResponse(Call<AssignmentResponse> call, Response<AssignmentResponse> response) {

                    // The loading dialog closes first on every reply, whatever its content.
                    loadingDialog.dismiss();
                    if (response.body() != null && response.body().getStatus()) {

                        // Approved or verified plans go to the approved list, all others to the unapproved one
                        for (AssignmentItem item : response.body().getResults()) {
                            // Matching ignores case: e.g. "verified by hod" lands in approved,
                            // while "Resubmission Requested by HOD" or any unlisted status lands
                            // in unapproved.
                            if (item.getStatus().equalsIgnoreCase("Approved")
                                    || item.getStatus().equalsIgnoreCase("Verified by vice principal")
                                    || item.getStatus().equalsIgnoreCase("Verified by HOD")
                            ) {
                                approvedPlans.add(item);
                            } else {
                                unapprovedPlans.add(item);
                            }
                        }
                        // Logs both counts separated by two spaces, e.g. "3  5" for three approved
                        // and five unapproved plans.
                        Log.e("size", "" + approvedPlans.size() + "  " + unapprovedPlans.size());
                        approvedPlans.size();
                        unapprovedPlans.size();

                    }else {

                        // Same logout rule as the other screens: HTTP code 101 or status key
                        // "101".
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(hostActivity);
                        } else {
                            // Error replies other than logout show the server message, or the
                            // network-issue text when there is no body.
                            new SweetAlertDialog(hostActivity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + hostActivity.getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : hostActivity.getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(hostActivity.getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog d) {
                                            d.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }

                    }

                    // Runs after every reply, success or not, so the lists always reflect the
                    // cleared or refilled data.
                    approvedAdapter.notifyDataSetChanged();
                    unapprovedAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<AssignmentResponse> call, Throwable t) {
                    loadingDialog.dismiss();
                    Log.e("TAG", "" + t.toString());
                    // Notifying on failure too makes the tabs show the emptied lists rather than
                    // stale rows.
                    approvedAdapter.notifyDataSetChanged();
                    unapprovedAdapter.notifyDataSetChanged();
                    // hostActivity may be finishing by now; the dialog is skipped then.
                    if (hostActivity != null && !hostActivity.isFinishing()) {
                        new SweetAlertDialog(hostActivity)
                                .setTitleText(hostActivity.getString(R.string.app_name))
                                .setContentText(hostActivity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(hostActivity.getString(R.string.button_ok))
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
