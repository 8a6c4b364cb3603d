/*
 * Lists the teacher's lesson plans in two RecyclerViews, approved and unapproved, with two tab
 * headers that toggle which list is visible and dim the inactive one. The plan lists, adapters,
 * activity and send dialog are static so the static network helpers can reach them. reloadPlans
 * fetches every plan and splits it by status, deletePlan removes a row once the server agrees,
 * submitComment posts a comment and then reloads, and sendToHod forwards a plan, with
 * SendLessonDialog first picking branch and HOD for teachers who are not an HOD. onCreateView must
 * run first, because it sets the activity and adapters these helpers use. Each request shows a
 * loading dialog, and a "101" code or key logs the user out.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.adapter.LessonPlanAdapter;
import com.quaradex.teacherapp.adapter.SubjectAdapter2;
import com.quaradex.teacherapp.adapter.TextListAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.listener.CommentDialogListener;
import com.quaradex.teacherapp.pojo.BaseResponse;
import com.quaradex.teacherapp.pojo.branch.Branch;
import com.quaradex.teacherapp.pojo.branch.BranchListResponse;
import com.quaradex.teacherapp.pojo.branch.Hod;
import com.quaradex.teacherapp.pojo.dayplan.LessonPlanItem;
import com.quaradex.teacherapp.pojo.dayplan.LessonPlanResponse;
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

public class LessonPlanListFragment extends BaseFragment {
    /**
     * Tab headers. The selected one is drawn at full opacity and the other at 0.5.
     */
    LinearLayout approvedTab, unapprovedTab;
    /**
     * Static so the static helpers can reach them. Each onCreateView overwrites them with the
     * views of the newest screen.
     */
    static RecyclerView approvedList, unapprovedList;
    /**
     * Context for the static helpers' dialogs and for logout. It is set in onCreateView and then
     * stays as it is.
     */
    static Activity activity;
    /**
     * These list objects outlive any one fragment instance and are the same objects the adapters
     * display. Changes appear only after notifyDataSetChanged, and reloadPlans clears both lists
     * before each fetch.
     */
    static ArrayList<LessonPlanItem> approvedPlans = new ArrayList<>();
    static ArrayList<LessonPlanItem> unapprovedPlans = new ArrayList<>();
    /**
     * Rebuilt in each onCreateView around the same static lists. The helpers notify whichever
     * adapters were created last.
     */
    static LessonPlanAdapter approvedAdapter, unapprovedAdapter;
    /**
     * Null until a branch is picked in SendLessonDialog. Because it is static, it then keeps the
     * last picked branch's HODs, even in a later dialog.
     */
    static TextListAdapter hodChooser;
    /**
     * Filled by loadHodList when the branch list arrives. The branch row ignores taps while this
     * is null.
     */
    static SubjectAdapter2 branchChooser;
    /**
     * The send dialog now in use. Its own submit and picker handlers refer to this field, so it is
     * assigned before the dialog is shown.
     */
    static SendLessonDialog sendDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Wires up the tabs and both adapters and then starts reloadPlans. Every new view therefore
     * triggers a fresh fetch into the shared lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lesson_plan_list, container, false);
        activity = getActivity();
        approvedList = (RecyclerView) v.findViewById(R.id.approved_list);
        approvedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        unapprovedList = (RecyclerView) v.findViewById(R.id.unapproved_list);
        unapprovedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        approvedTab = (LinearLayout) v.findViewById(R.id.lin_approved);
        unapprovedTab = (LinearLayout) v.findViewById(R.id.lin_unapproved);
        // The approved tab is the default. The unapproved tab starts dimmed and its list's
        // starting visibility comes from the layout.
        unapprovedTab.setAlpha(0.5f);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only a true is_not_approved argument opens the unapproved tab. A missing key or
            // false keeps the default.
            if (bundle.containsKey("is_not_approved")) {
                if (bundle.getBoolean("is_not_approved", false)) {
                    unapprovedTab.setAlpha(1f);
                    approvedTab.setAlpha(0.5f);
                    approvedList.setVisibility(View.GONE);
                    unapprovedList.setVisibility(View.VISIBLE);
                }
            }
        }
        // Both tab handlers set all four properties, so tapping a tab that is already selected
        // changes nothing.
        approvedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unapprovedTab.setAlpha(0.5f);
                approvedTab.setAlpha(1f);
                approvedList.setVisibility(View.VISIBLE);
                unapprovedList.setVisibility(View.GONE);
            }
        });
        unapprovedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unapprovedTab.setAlpha(1f);
                approvedTab.setAlpha(0.5f);
                approvedList.setVisibility(View.GONE);
                unapprovedList.setVisibility(View.VISIBLE);
            }
        });

        // Both adapters get almost the same actions. The differences are the history screen's
        // title, the comment hint, and which activity reference some calls use.
        approvedAdapter = new LessonPlanAdapter(getActivity(), approvedPlans, new LessonPlanAdapter.LessonPlanActionListener() {
            @Override
            public void onEdit(String lessonPlanId) {
                Bundle bundle = new Bundle();
                bundle.putString("plan_id", lessonPlanId);
                bundle.putBoolean("is_edit", true);
                // This is the same editor the add button opens, but with plan_id and is_edit set,
                // while onAddClicked passes no arguments.
                Fragment fragment = new LessonPlanFragment();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(fragment, getActivity().getString(R.string.nav_item_create_lesson_plan));

            }

            @Override
            public void onSend(String lessonPlanId, LessonPlanItem plan) {
                // An HOD sends at once, using their own branch_id and using their own teacher id
                // as hod_id, with no dialog. Any other teacher first picks a branch and HOD in
                // SendLessonDialog.
                if (Campus360App.getInstance().getTeacherDetails().getDetails().getIs_hod().equals("1")) {
                    sendToHod(getActivity(), Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id(), Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId(), plan.getId(), null);
                } else {
                    // The constructor already starts loadHodList, so the branch list may still be
                    // loading when the dialog appears.
                    sendDialog = new SendLessonDialog(getActivity(), lessonPlanId);
                    sendDialog.show();
                }
            }

            @Override
            public void onViewHistory(String lessonPlanId, LessonPlanItem plan) {
                Bundle bundle = new Bundle();
                bundle.putString("plan_id", lessonPlanId);
                // The whole plan travels as a Gson JSON string under lp_obj, alongside its id.
                bundle.putString("lp_obj", new Gson().toJson(plan));
                Fragment fragment = new LessonHistoryFragment();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(fragment, "");

            }

            @Override
            public void onViewPlan(String lessonPlanId, LessonPlanItem plan) {
                Bundle bundle = new Bundle();
                bundle.putString("plan_id", lessonPlanId);
                bundle.putString("lp_obj", new Gson().toJson(plan));
                // Viewing opens a different screen from editing, and it also receives the plan as
                // JSON.
                Fragment fragment = new LessonPlanFragment2();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(fragment, "");

            }

            @Override
            public void onDelete(String lessonPlanId, LessonPlanItem plan, int position) {
                // Uses the static activity for the confirm dialog, while the other actions use
                // getActivity().
                new SweetAlertDialog(activity)
                        .setTitleText("" + activity.getResources().getString(R.string.app_name))
                        .setContentText("Are you sure want to delete?")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                // The status tells deletePlan which list position belongs to.
                                // Position is the row index at the moment of the tap.
                                deletePlan(plan.getStatus(), plan.getId(), position);
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();

            }

            @Override
            public void onComment(String lessonPlanId, LessonPlanItem plan) {
                // The hint "Enter comment" also becomes the field's error when
                // PositiveClickListener sees empty text. The onConfirm check below repeats that
                // guard.
                showInputDialog(getActivity(), "" + getResources().getString(R.string.app_name), "Please enter comment", "Confirm", "Cancel", "Enter comment", "", new CommentDialogListener() {
                    @Override
                    public void onConfirm(EditText inputField, DialogInterface dialog) {
                        Log.e("Edit Text Value :", "" + inputField.getText().toString());

                        // With PositiveClickListener filtering first, this branch only runs if the
                        // text changed between the two checks.
                        if (inputField.getText().toString().equalsIgnoreCase("")) {
                            inputField.setError("Please enter comment");
                        } else {
                            // The dialog closes before the request is sent, so any error dialog
                            // from submitComment appears on its own.
                            dialog.dismiss();
                            submitComment(inputField.getText().toString(), lessonPlanId);
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
        unapprovedAdapter = new LessonPlanAdapter(getActivity(), unapprovedPlans, new LessonPlanAdapter.LessonPlanActionListener() {
            @Override
            public void onEdit(String lessonPlanId) {
                Bundle bundle = new Bundle();
                bundle.putString("plan_id", lessonPlanId);
                bundle.putBoolean("is_edit", true);
                Fragment fragment = new LessonPlanFragment();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(fragment, getActivity().getString(R.string.nav_item_create_lesson_plan));

            }


            @Override
            public void onSend(String lessonPlanId, LessonPlanItem plan) {
                // Same HOD rule as the approved list: an HOD sends directly, and any other teacher
                // gets the picker dialog.
                if (Campus360App.getInstance().getTeacherDetails().getDetails().getIs_hod().equals("1")) {
                    sendToHod(getActivity(), Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id(), Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId(), plan.getId(), null);
                } else {
                    sendDialog = new SendLessonDialog(getActivity(), lessonPlanId);
                    sendDialog.show();
                }
            }

            @Override
            public void onViewHistory(String lessonPlanId, LessonPlanItem plan) {
                Bundle bundle = new Bundle();
                bundle.putString("plan_id", lessonPlanId);
                bundle.putString("lp_obj", new Gson().toJson(plan));
                Fragment fragment = new LessonHistoryFragment();
                fragment.setArguments(bundle);
                ((MainActivity) activity).showFragmentWithTitle(fragment, plan.getTitle());
            }

            @Override
            public void onViewPlan(String lessonPlanId, LessonPlanItem plan) {
                Bundle bundle = new Bundle();
                bundle.putString("plan_id", lessonPlanId);
                bundle.putString("lp_obj", new Gson().toJson(plan));
                Fragment fragment = new LessonPlanFragment2();
                fragment.setArguments(bundle);

                ((MainActivity) getActivity()).showFragmentWithTitle(fragment, "");
            }

            @Override
            public void onComment(String lessonPlanId, LessonPlanItem plan) {
                // Here the hint is "Comment", so an empty submit shows "Comment" as the field's
                // error.
                showInputDialog(getActivity(), "" + getResources().getString(R.string.app_name), "Please enter comment", "Confirm", "Cancel", "Comment", "", new CommentDialogListener() {
                    @Override
                    public void onConfirm(EditText inputField, DialogInterface dialog) {
                        Log.e("Edit Text Value :", "" + inputField.getText().toString());

                        if (inputField.getText().toString().equalsIgnoreCase("")) {
                            inputField.setError("Please enter comment");
                        } else {
                            dialog.dismiss();
                            submitComment(inputField.getText().toString(), lessonPlanId);
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onDelete(String lessonPlanId, LessonPlanItem plan, int position) {
                new SweetAlertDialog(activity)
                        .setTitleText("" + activity.getResources().getString(R.string.app_name))
                        .setContentText("Are you sure want to delete?")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                // Same flow as the approved list: the row is removed only after
                                // the server confirms the delete.
                                deletePlan(plan.getStatus(), plan.getId(), position);
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();


            }
        });

        // The adapters are attached before reloadPlans, so its notifyDataSetChanged calls reach
        // the lists now on screen.
        approvedList.setAdapter(approvedAdapter);
        unapprovedList.setAdapter(unapprovedAdapter);
        reloadPlans();
        ImageView add = (ImageView) v.findViewById(R.id.iv_add);
        // The add button opens a blank editor through onAddClicked.
        add.setOnClickListener(v2 -> onAddClicked(v2));

        return v;
    }

    /**
     * Passes no arguments, so the editor starts without a plan_id or is_edit flag.
     */
    private void onAddClicked(View v) {
        ((MainActivity) getActivity()).showFragmentWithTitle(new LessonPlanFragment(), getString(R.string.nav_item_create_lesson_plan));
    }

    /**
     * Lets a teacher who is not an HOD choose a branch and then one of that branch's HODs before
     * sending a plan. Picks are kept in the fields and sent by sendToHod.
     */
    public static class SendLessonDialog extends Dialog {
        public TextView submitText, branchText, hodText;
        public TextView cancelText;
        Context context;
        public String branchDefault = "0";
        public String hodDefault = "0";
        public String lessonDefault = "0";
        /**
         * Both ids stay "0" until a pick is made. Submitting without picking sends "0" for that
         * field.
         */
        String branchId = "0";
        String hodId = "0";
        String lessonPlanId = "0";

        public RelativeLayout branchRow, hodRow;

        /**
         * Starts the branch request straight away. Until it succeeds, branchChooser is null or
         * left over from an earlier load.
         */
        public SendLessonDialog(Activity activity, String lessonPlanId) {
            super(activity);
            context = activity;
            this.lessonPlanId = lessonPlanId;
            loadHodList(activity);


        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must be called before setContentView, since the platform accepts window features
            // only before content is added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LessonPlanListFragment.SendLessonDialog.this.setTitle("HOD List");

            setContentView(R.layout.dialog_send_lesson);
            branchRow = (RelativeLayout) findViewById(R.id.rel_branch);
            hodRow = (RelativeLayout) findViewById(R.id.rel_hod);
            submitText = (TextView) findViewById(R.id.tv_submit);
            branchText = (TextView) findViewById(R.id.tv_branch);
            hodText = (TextView) findViewById(R.id.tv_hod);

            submitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // sendToHod dismisses this dialog on success. On a refusal it hides the dialog
                    // and shows it again after the error is acknowledged.
                    sendToHod(context, branchId, hodId, lessonPlanId, sendDialog);
                }
            });
            branchRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (branchChooser != null) {
                        // Hidden, not dismissed, while the picker is open, so the dialog's views
                        // and picks are kept and show() brings it back.
                        sendDialog.hide();

                        com.orhanobut.dialogplus.ListHolder customDialog = new com.orhanobut.dialogplus.ListHolder();
                        com.orhanobut.dialogplus.DialogPlus.newDialog(context)
                                .setContentHolder(customDialog)
                                .setCancelable(true)
                                .setGravity(Gravity.CENTER)
                                .setAdapter(branchChooser)
                                .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(com.orhanobut.dialogplus.DialogPlus dialogBuilder, Object o, View view, int position) {
                                        dialogBuilder.dismiss();

                                        // The send dialog is shown again before the picked branch
                                        // is applied. The text and id below update on the dialog
                                        // already on screen.
                                        sendDialog.show();
                                        Branch hq = (Branch) o;
                                        // The chosen branch supplies the HOD list for the second picker
                                        hodChooser = new TextListAdapter(context, hq.getHodList());

                                        // hodText and hodId are not reset here, so an earlier HOD
                                        // pick stays in place after the branch changes.
                                        branchText.setText(hq.getName());
                                        branchId = hq.getId();
                                    }
                                }).setExpanded(false).setContentHeight(-2).create().show();
                    }
                }
            });
            hodRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignored until some branch has been picked in this or an earlier dialog,
                    // because the HOD list comes from a branch.
                    if (hodChooser != null) {
                        sendDialog.hide();

                        com.orhanobut.dialogplus.ListHolder customDialog = new com.orhanobut.dialogplus.ListHolder();
                        com.orhanobut.dialogplus.DialogPlus.newDialog(context)
                                .setContentHolder(customDialog)
                                .setCancelable(true)
                                .setGravity(Gravity.CENTER)
                                .setAdapter(hodChooser)
                                .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(com.orhanobut.dialogplus.DialogPlus dialogBuilder, Object o, View view, int position) {
                                        // Handled the same way as the branch pick: close the
                                        // picker, show the send dialog again, then store the name
                                        // and id.
                                        Hod hod = (Hod) o;
                                        dialogBuilder.dismiss();
                                        sendDialog.show();

                                        hodText.setText(hod.getName());
                                        hodId = hod.getId();
                                    }
                                }).setExpanded(false).setContentHeight(-2).create().show();
                    }
                }
            });

            cancelText = (TextView) findViewById(R.id.tv_cancel);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SendLessonDialog.this.dismiss();
                }
            });

        }

    }

    /**
     * dialog is null on the HOD path, so every dialog action below is guarded. reportId is sent as
     * lesson_plan_id.
     */
    public static void sendToHod(Context context, String branchId, String hodId, String reportId, final SendLessonDialog dialog) {
        // When checkConnection() is false, no request is made and no loading dialog appears. The
        // same holds in every helper here.
        if (checkConnection()) {
            final SweetAlertDialog progressDialog = AppUtils.createLoadingDialog(context);
            progressDialog.show();
            TeacherApi apiService =
                    AuthApiClient.getRetrofit().create(TeacherApi.class);

            JsonObject object = new JsonObject();
            // teacher_id and school_id come from the logged-in teacher. The branch and HOD come
            // from the arguments.
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("branch_id", branchId);
            object.addProperty("hod_id", hodId);
            object.addProperty("lesson_plan_id", reportId);
            Call<StatusResponse> call = apiService.submitHod(object);
            CallHelper.enqueue(call, new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    // The loading dialog is dismissed first in both callbacks, before anything
                    // else is handled.
                    progressDialog.dismiss();

                    // Success needs a body with a true status. The send dialog then closes and
                    // both lists are fetched again.
                    if (response.body() != null && response.body().getStatus()) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        reloadPlans();
                    } else {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                // Hidden rather than dismissed, so the error dialog's OK can show
                                // it again with the picks intact.
                                dialog.hide();
                            }
                        }

                        // && binds tighter than ||, so logout happens for HTTP code 101, or for a
                        // body whose status key is "101" in any case. For example, code 200 with
                        // key "101" logs out.
                        if (response.code() == 101 || response.body() != null && response.body().getStatusKey() != null && (response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(activity);

                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + context.getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : context.getResources().getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(activity.getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // On the HOD path there is no dialog to bring back, so
                                            // OK only closes the error.
                                            if (dialog != null) {
                                                dialog.show();
                                            }


                                        }
                                    })
                                    .show();

                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable throwable) {
                    progressDialog.dismiss();
                    Log.e("TAG", throwable.toString());
                    // The send dialog is left as it was, so it stays open for another submit. The
                    // error is shown only if the stored activity is still alive.
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }


                }
            });
        }
    }

    /**
     * type is the plan's status and position its row index, both captured when the user confirmed
     * the delete.
     */
    private static void deletePlan(String type, String planId, int position) {
        if (checkConnection()) {
            final SweetAlertDialog progressDialog = AppUtils.createLoadingDialog(activity);
            progressDialog.show();
            TeacherApi apiService =
                    AuthApiClient.getRetrofit().create(TeacherApi.class);

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("teacher_name", Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
            object.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // The plan id is sent as lesson_id here, while the send and comment requests call it
            // lesson_plan_id.
            object.addProperty("lesson_id", planId);
            Call<BaseResponse> call = apiService.deleteLessonPlan(object);
            CallHelper.enqueue(call, new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    progressDialog.dismiss();

                    // A missing body or a false success flag counts as a refusal. This response
                    // type reports its key through getErrorCode.
                    if (response.body() == null || !response.body().isSuccess()) {
                        if (response.code() == 101 || response.body() != null && response.body().getErrorCode() != null && (response.body().getErrorCode().equalsIgnoreCase("101"))) {
                            AppUtils.logout(activity);

                        } else {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : activity.getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(activity.getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();

                                        }
                                    })
                                    .show();

                        }
                        // A refused delete keeps the row.
                        return;
                    }
                    // As in reloadPlans, only "approved", in any case, maps to the approved list.
                    // Every other status, "Verified by HOD" included, maps to the unapproved one.
                    if (type.equalsIgnoreCase("approved")) {
                        // Assumes the list has not changed since the tap, so position still points
                        // at this plan. Removing index 2 of 5 leaves 4 rows, and later rows move
                        // up by one.
                        approvedPlans.remove(position);
                        approvedAdapter.notifyDataSetChanged();

                    } else {
                        unapprovedPlans.remove(position);
                        unapprovedAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                    progressDialog.dismiss();
                    Log.e("TAG", throwable.toString());
                    // A failed request shows no message. The rows stay and both lists are only
                    // redrawn.
                    approvedAdapter.notifyDataSetChanged();
                    unapprovedAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Fetches the branches, each carrying its HOD list. On success it sets the static
     * branchChooser that the send dialog's branch row waits for.
     */
    public static void loadHodList(Context context) {
        if (checkConnection()) {
            final SweetAlertDialog progressDialog = AppUtils.createLoadingDialog(context);
            progressDialog.show();
            TeacherApi apiService =
                    AuthApiClient.getRetrofit().create(TeacherApi.class);

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            Call<BranchListResponse> call = apiService.getHodLessonPlans(object);
            CallHelper.enqueue(call, new Callback<BranchListResponse>() {
                @Override
                public void onResponse(Call<BranchListResponse> call, Response<BranchListResponse> response) {
                    progressDialog.dismiss();

                    if (response.body() != null && response.body().isSuccess()) {
                        // Replaces any adapter from an earlier load. A failed load leaves the
                        // previous branchChooser, if there is one, in place.
                        branchChooser = new SubjectAdapter2(context, response.body().getData());
                    } else {
                        if (response.code() == 101 || response.body() != null && response.body().getErrorCode() != null && (response.body().getErrorCode().equalsIgnoreCase("101"))) {
                            // Logs out through the passed context here, while the other helpers
                            // use the static activity.
                            AppUtils.logout(context);

                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + context.getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : context.getResources().getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(activity.getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();

                                        }
                                    })
                                    .show();

                        }
                    }
                }

                @Override
                public void onFailure(Call<BranchListResponse> call, Throwable throwable) {
                    progressDialog.dismiss();
                    Log.e("TAG", throwable.toString());
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }


                }
            });
        }
    }

    /**
     * Both lists are rebuilt from scratch on every call. It is called from onCreateView and after
     * a successful send or comment.
     */
    private static void reloadPlans() {
        if (checkConnection()) {
            // Clearing happens before the request, so a failed fetch shows both lists empty once
            // the adapters are notified.
            approvedPlans.clear();
            unapprovedPlans.clear();
            final SweetAlertDialog progressDialog = AppUtils.createLoadingDialog(activity);
            progressDialog.show();
            TeacherApi apiService =
                    AuthApiClient.getRetrofit().create(TeacherApi.class);

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            Call<LessonPlanResponse> call = apiService.getLessonPlan(object);
            CallHelper.enqueue(call, new Callback<LessonPlanResponse>() {
                @Override
                public void onResponse(Call<LessonPlanResponse> call, Response<LessonPlanResponse> response) {
                    progressDialog.dismiss();

                    if (response.body() != null && response.body().getStatus()) {

                        for (LessonPlanItem item : response.body().getResults()) {
                            // Matched ignoring case, so "Approved" and "APPROVED" both go to the
                            // approved list. Any other status, including an empty one, goes to
                            // unapproved. Each item needs a non-null status.
                            if (item.getStatus().equalsIgnoreCase("approved")) {
                                approvedPlans.add(item);
                            } else {
                                unapprovedPlans.add(item);
                            }
                        }
                        Log.e("size", approvedPlans.size() + "  " + unapprovedPlans.size());

                        approvedPlans.size();
                        unapprovedPlans.size();

                    } else {
                        // The same 101 logout rule, with the key read through this response type's
                        // getStatuskey.
                        if (response.code() == 101 || response.body() != null && response.body().getStatuskey() != null && (response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(activity);

                        } else {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : activity.getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(activity.getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();

                                        }
                                    })
                                    .show();

                        }
                    }
                    // Runs after success and after a refusal alike, so the lists on screen match
                    // the static lists once a reply arrives.
                    approvedAdapter.notifyDataSetChanged();
                    unapprovedAdapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(Call<LessonPlanResponse> call, Throwable throwable) {
                    progressDialog.dismiss();
                    Log.e("TAG", throwable.toString());
                    approvedAdapter.notifyDataSetChanged();
                    unapprovedAdapter.notifyDataSetChanged();
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }


                }
            });
        }
    }

    /**
     * An instance method, unlike the other helpers, because its reply handling uses getActivity()
     * and getString(). It posts the comment with the teacher, school, branch and plan ids.
     */
    public void submitComment(String comment, String lessonPlanId) {
        if (checkConnection()) {
            final SweetAlertDialog progressDialog = AppUtils.createLoadingDialog(getActivity());
            progressDialog.show();
            TeacherApi apiService =
                    AuthApiClient.getRetrofit().create(TeacherApi.class);

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("comment", comment);
            object.addProperty("lesson_plan_id", lessonPlanId);

            Call<StatusResponse> call = apiService.submitCancelForm(object);
            CallHelper.enqueue(call, new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    progressDialog.dismiss();
                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }

                    if (response.body() != null && response.body().getStatus()) {
                        // On success the lists are fetched again through the static reloadPlans.
                        reloadPlans();
                    } else {
                        if (response.code() == 101 || response.body() != null && response.body().getStatusKey() != null && (response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            // Logout goes through the static activity even though getActivity()
                            // was just checked.
                            AppUtils.logout(activity);

                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();

                                        }
                                    })
                                    .show();

                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable throwable) {
                    progressDialog.dismiss();
                    Log.e("TAG", throwable.toString());
                    // Guarded on the static activity only. getString needs the fragment to still
                    // be attached when this runs.
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }


                }
            });
        }
    }

    /**
     * Builds an AlertDialog around one EditText prefilled with default_text. hint is both the
     * placeholder and the error shown for empty input. Nothing happens when context is null.
     */
    public void showInputDialog(Context context, String title, String message, String positiveBtn, String negativeBtn, String hint, String default_text, CommentDialogListener listener) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            final EditText inputField = new EditText(context);
            inputField.setHint(hint);
            // Side margins of 10 pixels keep the field off the dialog edges.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            p.setMargins(10, 0, 10, 0);
            inputField.setLayoutParams(p);
            inputField.setText(default_text);
            // Null handlers still create the buttons. InputDialogListener replaces their click
            // handling once the dialog is shown.
            builder.setPositiveButton(positiveBtn, null);
            builder.setNegativeButton(negativeBtn, null);
            builder.setView(inputField);

            final AlertDialog dialog = builder.create();
            // The show listener must be registered before show(), or the replacement handlers are
            // never installed.
            dialog.setOnShowListener(new InputDialogListener(LessonPlanListFragment.this, dialog,inputField,listener,hint));
            // Not cancelable, so neither back nor an outside tap closes it. Only the listener's
            // own dismiss calls do.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
