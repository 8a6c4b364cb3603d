/*
 * Lists the teacher's assignments in a pull-to-refresh RecyclerView and lets the user add, edit,
 * delete and inspect each one. Every reload goes through loadAssignments: it clears the shared
 * assignments list, fetches the list from getTeacherAssignment, refills the list and rebuilds the
 * adapter with refreshAdapter. The loading flag stops a second request from starting while one is
 * pending. onResume, pull-to-refresh, a successful delete and a RESULT_OK return from the create
 * screen all trigger a reload. The adapter calls back into onEditClick, onDeleteClick and
 * showAssignmentDetails, which builds a DialogPlus popup with reformatted dates, marks and
 * attachments.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.CreateAssignmentActivity;
import com.quaradex.teacherapp.adapter.AssignmentAdapter;
import com.quaradex.teacherapp.adapter.ClassNoteAttachAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.assignment.Assignment;
import com.quaradex.teacherapp.pojo.assignment.AssignmentListResponse;
import com.quaradex.teacherapp.pojo.classnote.NoteAttachment;
import com.quaradex.teacherapp.retrofit.ApiCallExecutor;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;

public class AssignmentListFragment extends BaseFragment implements AssignmentAdapter.ActionListener {

    RecyclerView recyclerView;
    ImageView addButton;
    /**
     * Single list instance shared with every adapter that refreshAdapter builds; it is only
     * cleared and refilled in place, never reassigned, so notifyDataSetChanged on the current
     * adapter sees the new rows.
     */
    ArrayList<Assignment> assignments = new ArrayList<>();
    /**
     * Last error dialog from a list load, kept so the next loadAssignments can dismiss it before
     * showing its own loading dialog.
     */
    SweetAlertDialog dialog;
    AssignmentAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while no list request is pending. loadAssignments sets it to false before enqueueing
     * and both callbacks set it back to true, so calls made in between are ignored rather than
     * queued.
     */
    boolean loading = true;

    /**
     * Handle response of delete API call.
     */
    private void handleDeleteResponse(SweetAlertDialog dialogIn, Response<StatusResponse> response) {
        // The loading dialog from deleteAssignment is closed first on every outcome; a true status
        // reloads the list, a false status shows the server's message, and a non-2xx reply shows
        // the generic network message.
        dialogIn.dismiss();
        Log.d("AssignmentListFragment", "callDeleteAssignmentApi: " + response.code());
        Log.d("AssignmentListFragment", "callDeleteAssignmentApi: " + response.toString());
        if (response.isSuccessful()) {
            StatusResponse statusResponse = response.body();
            // Boolean.TRUE.equals treats a null status the same as false, so that case goes to the
            // message dialog.
            if (Boolean.TRUE.equals(statusResponse.getStatus())) {
                loadAssignments();
            } else {
                new SweetAlertDialog(getActivity())
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(statusResponse.getMessage())
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(SweetAlertDialog::dismiss)
                        .show();
            }
        } else {
            new SweetAlertDialog(getActivity())
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(SweetAlertDialog::dismiss)
                    .show();
        }
    }

    /**
     * Handle failure of delete API call.
     */
    private void handleDeleteFailure(SweetAlertDialog dialogIn, Throwable t) {
        // A transport failure, where no reply arrives, ends the same way as a non-2xx reply: the
        // loading dialog closes and the generic network message is shown.
        dialogIn.dismiss();
        t.printStackTrace();
        new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(SweetAlertDialog::dismiss)
                .show();
    }

    /**
     * Confirmation button in delete dialog clicked.
     */
    private void onDeleteConfirmed(Assignment data, SweetAlertDialog dialogIn) {
        // The confirm prompt is closed before the delete request starts, so only the loading
        // dialog from deleteAssignment stays on screen.
        dialogIn.dismiss();
        deleteAssignment(data);
    }

    /**
     * Add button clicked.
     */
    private void onAddClicked(View v) {
        openCreateAssignment();
    }

    /**
     * Call API to delete assignment.
     */
    private void deleteAssignment(Assignment data) {
        // The ids come from the teacher details held by the app singleton, which must already be
        // set; the request body is teacher_id, school_id and assignment_id.
        final SweetAlertDialog dialogIn = AppUtils.createLoadingDialog(getActivity());
        dialogIn.show();
        JsonObject details = new JsonObject();
        details.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        details.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        details.addProperty("assignment_id", data.getAssignmentId());
        // The lambdas pass the same loading dialog to handleDeleteResponse or handleDeleteFailure,
        // and the subscription goes into the inherited subscriptions collection.
        Subscription subscription = ApiCallExecutor.execute(
                apiService.deleteAssignment(details),
                response -> handleDeleteResponse(dialogIn, response),
                t -> handleDeleteFailure(dialogIn, t));
        subscriptions.add(subscription);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assignment_list, container, false);

        addButton = (ImageView) view.findViewById(R.id.iv_add);
        addButton.setOnClickListener(v -> onAddClicked(v));

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Rows stack vertically; the adapter itself is attached later by refreshAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.white));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimaryDark));
        // The refresh spinner is stopped right after the request starts, so loadAssignments'
        // loading dialog shows the progress instead; if a load is already pending, the pull only
        // stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAssignments();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Attaches an adapter over the current list at once; on first creation the list is empty
        // and onResume fills it.
        refreshAdapter();
        return view;
    }

    private void loadAssignments() {
        // Needs both a live connection and no pending request; otherwise it returns without
        // touching the list or the dialogs.
        if (checkConnection() && loading) {
            loading = false;
            // The old rows are dropped before the request, so a successful reply replaces them
            // rather than appending to them.
            assignments.clear();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(getActivity());
            loadingDialog.show();
            // A new TeacherApi is created from AuthApiClient for each load, while deleteAssignment
            // uses the inherited apiService.
            final TeacherApi apiIn = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject details = new JsonObject();
            details.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            details.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            Call<AssignmentListResponse> call = apiIn.getTeacherAssignment(details);
            CallHelper.enqueue(call, new Callback<AssignmentListResponse>() {
                @Override
                public void onResponse(Call<AssignmentListResponse> call, Response<AssignmentListResponse> response) {
                    loadingDialog.dismiss();
                    // The flag is reset before the activity check, so a reply that is dropped
                    // still lets later loads run.
                    loading = true;
                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // Outcomes in order: a true status appends the reply's assignments; HTTP code
                    // 101 or a status key of "101" in any case logs the user out; anything else
                    // shows an error with the server message, or with the network message when
                    // there is no body.
                    if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                        assignments.addAll(response.body().getAssignments());
                        adapter.notifyDataSetChanged();
                    } else if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null &&
                            response.body().getStatusKey().equalsIgnoreCase("101"))) {
                        AppUtils.logout(getActivity());
                    } else {
                        // Stored in the field so the next load can close it if it is still
                        // showing.
                        dialog = new SweetAlertDialog(AssignmentListFragment.this.getActivity(), SweetAlertDialog.ERROR_TYPE).
                                setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                        dialog.show();
                    }
                    // Every outcome handled here ends by rebuilding the adapter over the same list, so
                    // the view matches assignments even on the error and logout paths.
                    refreshAdapter();
                }

                @Override
                public void onFailure(Call<AssignmentListResponse> call, Throwable t) {
                    // As in onResponse, the flag is reset first; the adapter is rebuilt over the
                    // list that was already cleared, so a failed load leaves no rows on screen.
                    loadingDialog.dismiss();
                    loading = true;
                    refreshAdapter();
                    Log.e("TAG", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing())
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 is the request code used by openCreateAssignment; if a load from onResume is still
        // pending, the loading guard turns this call into a no-op.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            loadAssignments();
        }
    }

    public void refreshAdapter() {
        // Each call builds a new adapter over the same assignments list, passing
        // AppUtils.downloadAUrl through and this fragment as the action listener.
        adapter = new AssignmentAdapter(getActivity(), assignments, AppUtils.downloadAUrl, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, including the return from the edit screen,
        // which is opened with startActivity and so never reaches onActivityResult.
        loadAssignments();
    }

    @Override
    public void onEditClick(int position, Assignment assignment) {
        // The assignment travels as a Serializable under the key "data"; openCreateAssignment
        // opens the same activity without it.
        Intent intent = new Intent(getActivity(), CreateAssignmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", assignment);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(int position, Assignment assignment) {
        // Nothing is deleted until the confirm button runs onDeleteConfirmed; cancelling,
        // including with back since the dialog is cancelable, only closes the prompt.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText(getResources().getString(R.string.app_name));
        sweetAlertDialog.setContentText(getString(R.string.assign_delete_message));
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setConfirmText(getString(R.string.button_delete));
        sweetAlertDialog.setConfirmClickListener(sDialog -> onDeleteConfirmed(assignment, sDialog));
        sweetAlertDialog.setCancelText(getString(R.string.button_cancel));
        sweetAlertDialog.setCancelClickListener(sDialog -> sDialog.dismissWithAnimation());
        sweetAlertDialog.show();
    }

    @Override
    public void showAssignmentDetails(int position, Assignment assignment, String downloadAUrl) {
        ViewHolder dialogLayout = new ViewHolder(R.layout.assignment_dialog);
        DialogPlus dialogBuilder = DialogPlus.newDialog(getActivity())
                .setContentBackgroundResource(R.drawable.rounded_diolague)
                .setContentHolder(dialogLayout)
                .setGravity(Gravity.CENTER)
                .setOnClickListener((dialog, widget) -> {
                    // Only the tv_cancel widget closes the popup; clicks on other views are
                    // ignored.
                    if (widget.getId() == R.id.tv_cancel) {
                        dialog.dismiss();
                    }
                })
                .setExpanded(true)
                .create();
        TextView textView = (TextView) dialogBuilder.findViewById(R.id.tv_title);
        textView.setText(String.format(getString(R.string.assign_dialog_title), assignment.getAssignmentTitle()));

        TextView classTextView = (TextView) dialogBuilder.findViewById(R.id.tv_class);
        classTextView.setText(String.format(getString(R.string.assign_dialog_class), assignment.getClassTitle(), assignment.getSectionTitle()));

        TextView subjecTextView = (TextView) dialogBuilder.findViewById(R.id.tv_subject_Name);
        subjecTextView.setText(String.format(getString(R.string.assign_dialog_subject), assignment.getSubjectTitle()));

        TextView addedDate = (TextView) dialogBuilder.findViewById(R.id.tv_added_date);
        // The add date is parsed as "MMM-dd,yyyy" and rewritten as "dd-MMM-yyyy", so the day moves
        // in front of the month.
        String dateAdded = AppUtils.reformatDate(assignment.getAssignmentAddDate(), "MMM-dd,yyyy", "dd-MMM-yyyy");
        addedDate.setText(String.format(getString(R.string.assign_dialog_created_date), dateAdded));

        TextView sendDate = (TextView) dialogBuilder.findViewById(R.id.tv_send_date);
        // The send date and time are joined with a space before parsing, so the input pattern
        // covers both, and the output uses a 12-hour time with an AM/PM marker.
        String dateSend = AppUtils.reformatDate(assignment.getAssignmentSendDate() + " " + assignment.getAssignmentSendTime(), "MMM-dd,yyyy HH:mm:ss", "dd-MMM-yyyy hh:mm a");
        sendDate.setText(String.format(getString(R.string.assign_dialog_send_date), dateSend));

        TextView appDate = (TextView) dialogBuilder.findViewById(R.id.tv_approved_date);
        // The approved date is parsed with its own year-first pattern with seconds, unlike the
        // other dates here.
        String dateApp = AppUtils.reformatDate(assignment.getApprovedDate(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy hh:mm a");
        appDate.setText(String.format(getString(R.string.assign_dialog_approved_date), dateApp));

        TextView deadLineDate = (TextView) dialogBuilder.findViewById(R.id.tv_deadline_date);
        String ddate = AppUtils.reformatDate(assignment.getAssignmentDeadLine(), "MMM-dd,yyyy", "dd-MMM-yyyy");
        // The deadline date and time are reformatted separately and then joined with one space;
        // Locale.US keeps that join independent of the device locale.
        String dtime = AppUtils.reformatDate(assignment.getAssignmentDeadlineTime(), "HH:mm:ss", "hh:mm a");
        String deadLine = String.format(Locale.US,"%s %s",ddate,dtime);
        deadLineDate.setText(String.format(getString(R.string.assign_dialog_deadline_date), deadLine));

        TextView descTextView = (TextView) dialogBuilder.findViewById(R.id.tv_desc);
        descTextView.setText(String.format(getString(R.string.assign_dialog_description), assignment.getAssignmentDescription()));
        // The description text is set first and hidden when it is blank after trimming;
        // getAssignmentDescription must be non-null for trim to run.
        if (TextUtils.isEmpty(assignment.getAssignmentDescription().trim())) {
            descTextView.setVisibility(View.GONE);
        }

        TextView linkTextView = (TextView) dialogBuilder.findViewById(R.id.tv_link);
        // The link row is hidden when it is blank after trimming; its text is still set, which
        // does not change what is shown.
        if (TextUtils.isEmpty(assignment.getAssignmentLink().trim())) {
            linkTextView.setVisibility(View.GONE);
        }
        linkTextView.setText(String.format(getString(R.string.assign_dialog_link), assignment.getAssignmentLink()));

        TextView marksTextView = (TextView) dialogBuilder.findViewById(R.id.tv_marks);

        // A mark of exactly "0.00" is shown as an empty value while the row stays visible; only an
        // empty or null mark hides the row.
        if (!TextUtils.isEmpty(assignment.getMarks()))
            marksTextView.setText(String.format(getString(R.string.assign_dialog_lesson_marks),
                    !assignment.getMarks().equalsIgnoreCase("0.00") ? assignment.getMarks() : ""));
        else
            marksTextView.setText(String.format(getString(R.string.assign_dialog_lesson_marks), ""));
        if (TextUtils.isEmpty(assignment.getMarks())) {
            marksTextView.setVisibility(View.GONE);
        } else {
            marksTextView.setVisibility(View.VISIBLE);
        }

        RecyclerView mAttachlist = (RecyclerView) dialogBuilder.findViewById(R.id.attachlist);
        RecyclerView.Adapter<ClassNoteAttachAdapter.AttachViewHolder> classNoteAdapter = null;
        // The main attachment is shown as the first entry of the attachment list
        boolean isPresent = true;
        // This changes the Assignment object itself. For example, attachment a.pdf with the list
        // [b.pdf] becomes [a.pdf (id -1), b.pdf]; reopening the same assignment finds a.pdf at
        // index 0 and inserts nothing, so repeated dialogs add no duplicate.
        if (!TextUtils.isEmpty(assignment.getAttachment().trim())) {
            if (assignment.getAttachmentArr() == null) {
                assignment.setAttachmentArr(new ArrayList<NoteAttachment>());
                isPresent = false;
            } else if (!(assignment.getAttachmentArr().size() > 0
                    && assignment.getAttachmentArr().get(0).getAttachment().equalsIgnoreCase(assignment.getAttachment()))) {
                isPresent = false;
            }
            if (!isPresent) {
                NoteAttachment attachContainerData = new NoteAttachment();
                // The id -1 marks this entry as one created here from the main attachment, not one
                // received in the list.
                attachContainerData.setAttachId("-1");
                attachContainerData.setAttachment(assignment.getAttachment());
                assignment.getAttachmentArr().add(0, attachContainerData);
            }
        }
        // The list is hidden when there is neither a main attachment nor any list entry; otherwise
        // ClassNoteAttachAdapter shows every entry and is given downloadAUrl.
        if (assignment.getAttachmentArr() == null || assignment.getAttachmentArr().size() == 0) {
            mAttachlist.setVisibility(View.GONE);
        } else {
            Log.e("string", "getAttachment_arr() : " + assignment.getAttachmentArr().size());
            classNoteAdapter = new ClassNoteAttachAdapter(getActivity(), assignment.getAttachmentArr(), downloadAUrl);
            mAttachlist.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAttachlist.setItemAnimator(new DefaultItemAnimator());
            mAttachlist.setHasFixedSize(false);
            mAttachlist.setAdapter(classNoteAdapter);
            classNoteAdapter.notifyDataSetChanged();
        }

        dialogBuilder.show();
    }

    public void openCreateAssignment() {
        Intent intent = new Intent(getActivity(), CreateAssignmentActivity.class);
        // Request code 11 ties the result back to onActivityResult, which reloads only on
        // RESULT_OK.
        startActivityForResult(intent, 11);
    }
}
