/*
 * Shows the signed-in teacher's leave requests in a list and lets them apply for a leave or cancel
 * one. Creating the view sets up the list and the add button, then calls loadLeaves. loadLeaves
 * posts the teacher's school and teacher ids and, on success, replaces the leaves field and
 * rebuilds the adapter through setupAdapter. Coming back from the apply screen reloads the list.
 * Each row's action opens a CancelLeaveDialog, which posts a cancel request built from that row's
 * leave and reloads the list on success. In both requests a code or status key of 101 logs the
 * user out, and other failures show an alert.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.ApplyForLeaveActivity;
import com.quaradex.teacherapp.adapter.LeaveAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.leave.Leave;
import com.quaradex.teacherapp.pojo.leave.LeaveListResponse;
import com.quaradex.teacherapp.pojo.BasicResponse;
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

public class LeaveListFragment extends BaseFragment {
    ImageView addLeaveButton;
    RecyclerView leaveList;
    /**
     * Built once per view in onCreateView and reused by every loadLeaves call, so loadLeaves must
     * only run after the view has been created.
     */
    SweetAlertDialog progressDialog;
    LeaveAdapter leaveAdapter;
    /**
     * Starts empty and is replaced, not appended to, by each successful load; setupAdapter hands
     * whatever list it holds to a new adapter.
     */
    List<Leave> leaves = new ArrayList<>();

    /**
     * Reloads the list whenever any started activity returns, whatever its request or result code,
     * so backing out of the apply screen also sends a fresh request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadLeaves();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_leave_list, container, false);
        // The loading dialog is tied to the host activity and must exist before the loadLeaves
        // call at the end of this method shows it.
        progressDialog = AppUtils.createLoadingDialog(getActivity());
        addLeaveButton = root.findViewById(R.id.iv_add_leave);
        leaveList = root.findViewById(R.id.list_leave);
        leaveList.setLayoutManager(new LinearLayoutManager(getActivity()));
        leaveList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        addLeaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ApplyForLeaveActivity.class);
                // Request code 123 is never checked on return, because onActivityResult reloads
                // for every result.
                startActivityForResult(intent, 123);
            }
        });
        // The first load runs only after the list and the dialog are set up, since both callbacks
        // use them.
        loadLeaves();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing when checkConnection reports no connection. Otherwise it shows the loading
     * dialog and queues an asynchronous request, so it returns before the list changes; the
     * outcome arrives later in onResponse or onFailure.
     */
    public void loadLeaves() {
        if (checkConnection()) {
            progressDialog.show();
            JsonObject params = new JsonObject();
            // Both ids come from the teacher details held by the application singleton, so those
            // details must already be loaded when this runs.
            params.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            params.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Call<LeaveListResponse> leaveListResponseCall = AuthApiClient.getRetrofit().create(TeacherApi.class).getTeacherLeaves(params);
            CallHelper.enqueue(leaveListResponseCall, new Callback<LeaveListResponse>() {
                @Override
                public void onResponse(Call<LeaveListResponse> call, Response<LeaveListResponse> response) {
                    // Each callback dismisses the dialog first, so it never stays up after a
                    // reply.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Success needs both a parsed body and a true status flag; a non-2xx HTTP
                    // reply gives a null body in Retrofit and so falls to the else branch.
                    if (response.body() != null && response.body().getStatus()) {
                        // The list reference is swapped for the server's list, which is why a new
                        // adapter is built instead of notifying the old one.
                        leaves = response.body().getLeaves();
                        setupAdapter();
                    } else {
                        // Logout and alerts both need a live activity, so neither happens once the
                        // screen is gone.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // Either an HTTP code of 101 or a status key equal to "101" in any letter
                        // case ends the session; for example, a body with status false and
                        // statuskey "101" logs out instead of showing an alert.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else {
                            // Shows the server's message when a body exists and the generic
                            // network text otherwise; for example, a 500 reply with no body shows
                            // the network text.
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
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
                }

                // Retrofit calls this for transport errors or an unreadable body; it always shows
                // the generic network message, and the list keeps its last contents.
                @Override
                public void onFailure(Call<LeaveListResponse> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Builds a new adapter over the current leaves each time instead of updating the old one, so
     * it must run after leaves is replaced. The position passed to the row action is not used.
     */
    public void setupAdapter() {
        leaveAdapter = new LeaveAdapter(getActivity(), leaves, new LeaveAdapter.LeaveActionListener() {
            @Override
            public void onLeaveAction(int position, Leave leave) {
                // The dialog gets the activity, not the fragment, for its window and its later
                // alerts.
                Dialog cancelDialog = new CancelLeaveDialog(getActivity(), leave);
                // Back presses and taps outside do not close it, so it closes only through its own
                // controls.
                cancelDialog.setCancelable(false);
                cancelDialog.show();
            }
        });
        leaveList.setAdapter(leaveAdapter);
    }

    /**
     * Asks for a comment and sends a cancel request for one leave; as an inner class it calls the
     * fragment's checkConnection and loadLeaves directly.
     */
    public class CancelLeaveDialog extends Dialog {
        Leave leave;
        Button submitButton;
        EditText commentText;
        /**
         * Kept so the request callbacks can build alerts and log out against the activity after
         * this dialog has closed.
         */
        Activity activity;
        /**
         * A loading dialog separate from the fragment's own, created in onCreate.
         */
        SweetAlertDialog progressDialog;

        public CancelLeaveDialog(Activity activity, Leave leave) {
            super(activity);
            this.activity = activity;
            this.leave = leave;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, or the platform throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_cancel_leave);
            // Makes the window full width once the content is set; the height follows the layout.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentText = findViewById(R.id.commentText);
            submitButton = findViewById(R.id.submitBtn);
            progressDialog = AppUtils.createLoadingDialog(activity);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment made only of spaces counts as empty: a trimmed length of 0 sets an
                    // error on the field and keeps the dialog open.
                    if (commentText.getText().toString().trim().length() <= 0) {
                        commentText.setError(getString(R.string.afl_validation_enter_comment));
                    } else {
                        // The dialog is hidden here and dismissed once the request is queued, so
                        // it is already closed by the time any reply arrives.
                        hide();
                        if (checkConnection()) {
                            progressDialog.show();
                            JsonObject params = new JsonObject();
                            params.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                            params.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
                            // The type and dates are copied unchanged from the selected row's
                            // leave, and leave_id names the leave to cancel.
                            params.addProperty("type_id", leave.getTypeId());
                            params.addProperty("start_date", leave.getStartDate());
                            params.addProperty("end_date", leave.getEndDate());
                            // The raw text is sent, including any leading or trailing spaces the
                            // check above ignored.
                            params.addProperty("comment", commentText.getText().toString());
                            params.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
                            params.addProperty("teacher_name", Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
                            params.addProperty("leave_id", leave.getLeaveId());
                            Call<BasicResponse> leaveActionResponseCall = AuthApiClient.getRetrofit().create(TeacherApi.class).cancelLeave(params);
                            CallHelper.enqueue(leaveActionResponseCall, new Callback<BasicResponse>() {
                                @Override
                                public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // On success the fragment's loadLeaves runs again, which
                                    // fetches the list and rebuilds its adapter.
                                    if (response.body() != null && response.body().getStatus()) {
                                        CancelLeaveDialog.this.dismiss();
                                        loadLeaves();
                                    } else {
                                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                                            AppUtils.logout(activity);
                                        } else {
                                            new SweetAlertDialog(activity)
                                                    .setTitleText(activity.getString(R.string.app_name))
                                                    .setContentText(response.body() != null ? response.body().getMessage() : activity.getString(R.string.NETWORK_ISSUE_MSG))
                                                    .setConfirmText(activity.getString(R.string.button_ok))
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<BasicResponse> call, Throwable t) {
                                    // A transport failure only clears the spinner and shows an
                                    // alert; the list is not reloaded.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (activity == null || activity.isFinishing()) {
                                        return;
                                    }
                                    new SweetAlertDialog(activity)
                                            .setTitleText(activity.getString(R.string.app_name))
                                            .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                            .setConfirmText(activity.getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            });
                        }
                        // Runs whether or not checkConnection passed, so with no connection the
                        // dialog closes and nothing is sent.
                        dismiss();
                    }
                }
            });
        }
    }
}
