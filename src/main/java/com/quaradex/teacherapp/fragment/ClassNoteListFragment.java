/*
 * Lists the signed-in teacher's class notes from the server in a RecyclerView and lets the user
 * add, open, edit or delete them. Every onResume calls loadNotes, which clears the shared notes
 * list, posts the school and teacher ids, refills the list from the reply, and rebuilds the
 * adapter through refreshAdapter. The adapter calls back into onOpen, onEdit and onDelete. A
 * delete is confirmed first, sends the note id through ApiCallExecutor and, on a true status,
 * reloads the list. The idle flag stops a second list request from starting while one is still
 * pending.
 */
package com.quaradex.teacherapp.fragment;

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

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.CreateClassNotesActivity;
import com.quaradex.teacherapp.adapter.ClassNoteAttachAdapter;
import com.quaradex.teacherapp.adapter.ClassNotesAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.classnote.NoteItem;
import com.quaradex.teacherapp.pojo.classnote.NoteResponse;
import com.quaradex.teacherapp.retrofit.ApiCallExecutor;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;

public class ClassNoteListFragment extends BaseFragment implements ClassNotesAdapter.ClassNotesListener {

    /**
     * Not updated in place: refreshAdapter replaces it with a new adapter each time.
     */
    ClassNotesAdapter adapter;
    /**
     * Shared list: loadNotes clears and refills this one instance, and each new adapter is handed
     * this same list.
     */
    ArrayList<NoteItem> notes = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * False while a list request is in flight. loadNotes does nothing while it is false, and both
     * callbacks set it back to true, so overlapping resumes send at most one request.
     */
    boolean idle = true;

    /**
     * Error handler for the delete call. It dismisses the loading dialog before showing the alert,
     * so the spinner does not stay on top of it.
     */
    private void showNetworkError(SweetAlertDialog dialog, Throwable throwable) {
        dialog.dismiss();
        throwable.printStackTrace();

        new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(SweetAlertDialog::dismiss)
                .show();
    }

    /**
     * Confirm handler of the delete prompt. The prompt is dismissed before deleteNote opens its
     * own loading dialog.
     */
    private void onDeleteConfirmed(NoteItem item, SweetAlertDialog dialog) {
        dialog.dismiss();
        deleteNote(item);
    }

    private void onAddClicked(View view) {
        openCreateNote();
    }

    /**
     * Posts the note id together with the signed-in teacher's school and teacher ids. The reply
     * goes to handleDeleteResponse, and an error goes to showNetworkError.
     */
    private void deleteNote(NoteItem item) {
        SweetAlertDialog dialog = AppUtils.createLoadingDialog(getActivity());
        dialog.show();

        JsonObject postParam = new JsonObject();
        postParam.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        postParam.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        postParam.addProperty("note_id", item.getId());

        Subscription subscription = ApiCallExecutor.subscribe(
                apiService.deleteClassNote(postParam),
                response -> handleDeleteResponse(dialog, response),
                throwable -> showNetworkError(dialog, throwable));

        // Stored in the inherited subscriptions collection along with the fragment's other calls.
        subscriptions.add(subscription);
    }

    /**
     * Does nothing when offline or while a request is pending. The notes are cleared before
     * sending, so a failed request leaves the list empty.
     */
    private void loadNotes() {
        if (BaseFragment.checkConnection() && idle) {

            idle = false;

            notes.clear();
            SweetAlertDialog progressDialog = AppUtils.createLoadingDialog(getActivity());

            progressDialog.show();

            // Builds its own TeacherApi from AuthApiClient, while deleteNote uses the inherited
            // apiService.
            TeacherApi assignmentApi = AuthApiClient.getRetrofit().create(TeacherApi.class);

            //Json Body
            JsonObject postParam = new JsonObject();
            postParam.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            postParam.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());


            Call<NoteResponse> call = assignmentApi.listClassNotes(postParam);


            CallHelper.enqueue(call, new Callback<NoteResponse>() {
                @Override
                public void onResponse(Call<NoteResponse> call, Response<NoteResponse> response) {

                    // The dialog is dismissed and idle is reset before the activity check, so a
                    // reply that arrives after the screen closes still leaves idle true.
                    progressDialog.dismiss();

                    idle = true;

                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // Boolean.TRUE.equals treats a null status the same as false, so the reply
                    // takes the error branch.
                    if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {

                        notes.addAll(response.body().getResults());
                        // An empty result shows an error alert, but refreshAdapter below still
                        // runs and shows the empty list.
                        if (notes.size() < 1) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(getString(R.string.classnote_no_student_found))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                    .show();
                        }
                    } else {
                        // Logs out when either the HTTP code is 101 or the body's status key
                        // equals "101" (ignoring case). Otherwise it shows the server's message,
                        // or the generic network message when there is no body.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")))
                            AppUtils.logout(getActivity());
                        else
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                    .show();
                    }
                    // Runs on every response handled here, so the view matches the notes list, even
                    // when it is empty.
                    refreshAdapter();
                }

                @Override
                public void onFailure(Call<NoteResponse> call, Throwable t) {

                    progressDialog.dismiss();
                    idle = true;

                    // Rebuilds the adapter over the list that loadNotes emptied, so no stale notes
                    // stay visible after a failure.
                    refreshAdapter();

                    Log.e("TAG", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing())
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(SweetAlertDialog::dismiss)
                                .show();
                }
            });

        }

    }

    /**
     * Takes a raw Response and casts its body to StatusResponse. A true status reloads through
     * loadNotes, which is still subject to the idle check. A false status shows the server's
     * message, and a non-2xx code shows the generic network message.
     */
    private void handleDeleteResponse(SweetAlertDialog dialog, Response response) {
        dialog.dismiss();

        Log.d("ClassNoteListFragment", "callDeleteClassNoteApi: " + response.code());
        Log.d("ClassNoteListFragment", "callDeleteClassNoteApi: " + response.toString());

        if (response.isSuccessful()) {
            StatusResponse body = (StatusResponse) response.body();
            if (Boolean.TRUE.equals(body.getStatus()))
                loadNotes();
            else {
                new SweetAlertDialog(getActivity())
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(body.getMessage())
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
     * Creates a fresh adapter over the shared notes list with AppUtils.downloadUrl and this
     * fragment as listener. It is called from onCreateView before any data arrives and again after
     * each list reply.
     */
    public void refreshAdapter() {
        adapter = new ClassNotesAdapter(getActivity(),
                notes,
                AppUtils.downloadUrl, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_classnote_list, container, false);

        ((ImageView) rootView.findViewById(R.id.iv_add)).setOnClickListener(this::onAddClicked);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.classnote_recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Attaches an adapter over the still empty notes list so the RecyclerView has one before
        // the first load finishes.
        refreshAdapter();

        return rootView;

    }

    @Override
    public void onEdit(int position, NoteItem item) {
        // Editing opens the same screen used for creating a note, with the note passed under the
        // "data" extra. No result is requested; the list reloads in onResume on return.
        Intent intent = new Intent(getActivity(), CreateClassNotesActivity.class);
        intent.putExtra("data", item);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including each return from the create and edit screens.
        loadNotes();
    }

    @Override
    public void onOpen(int position, NoteItem classNoteItem, String url) {
        // Builds a centred detail popup for one note. A click handler dismisses it only for the
        // tv_cancel view, and setCancelable(true) also lets the user close it.
        ViewHolder dialogLayout = new ViewHolder(R.layout.class_note_dialog);


        DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setContentBackgroundResource(R.drawable.rounded_diolague)
                .setContentHolder(dialogLayout)
                .setGravity(Gravity.CENTER)
                .setOnClickListener((dialogHolder, view) -> {
                    if (view.getId() == R.id.tv_cancel)
                        dialogHolder.dismiss();
                })
                .setCancelable(true)
                .create();

        TextView tv_titleView = (TextView) dialog.findViewById(R.id.tv_title);
        tv_titleView.setText(String.format(getString(R.string.classnote_title), classNoteItem.getNoteTitle()));

        TextView tv_classView = (TextView) dialog.findViewById(R.id.tv_class);
        tv_classView.setText(String.format(getString(R.string.classnote_class), classNoteItem.getClassTitle()));

        TextView tv_subjectView = (TextView) dialog.findViewById(R.id.tv_subject_Name);
        tv_subjectView.setText(String.format(getString(R.string.classnote_subject), classNoteItem.getSubjectTitle()));

        TextView tv_dateView = (TextView) dialog.findViewById(R.id.tv_date);
        // Parses the stored timestamp with pattern "yyyy-MM-dd hh:mm:ss" and shows it as
        // "dd-MMM-yyyy".
        String formattedDate = AppUtils.reformatDate(classNoteItem.getDateTime(), "yyyy-MM-dd hh:mm:ss", "dd-MMM-yyyy");
        tv_dateView.setText(String.format(getString(R.string.classnote_date), formattedDate));


        TextView dscpView = (TextView) dialog.findViewById(R.id.tv_desc);
        dscpView.setText(String.format(getString(R.string.classnote_description), classNoteItem.getDescription().trim()));

        TextView linkView = (TextView) dialog.findViewById(R.id.tv_link);
        linkView.setText(String.format(getString(R.string.classnote_link), classNoteItem.getLink().trim()));

        // Both texts are set first, then the description and link rows are hidden when they are
        // blank after trimming.
        if (TextUtils.isEmpty(classNoteItem.getDescription().trim())) dscpView.setVisibility(View.GONE);

        if (TextUtils.isEmpty(classNoteItem.getLink().trim())) linkView.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.attachlist);
        final RecyclerView.Adapter<ClassNoteAttachAdapter.AttachViewHolder> mAdapter;

        // The attachment list is filled only when the note has at least one attachment. A null or
        // empty list hides the RecyclerView. The url from the adapter is passed on to the
        // attachment adapter.
        if (classNoteItem.getAttachments() != null && classNoteItem.getAttachments().size() != 0) {
            mAdapter = new ClassNoteAttachAdapter(getActivity(), classNoteItem.getAttachments(), url);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else
            recyclerView.setVisibility(View.GONE);

        dialog.show();


    }

    @Override
    public void onDelete(int position, NoteItem classNoteItem) {
        // Asks before deleting. Only the confirm button leads to deleteNote; cancel just closes
        // the prompt.
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(getResources().getString(R.string.app_name));
        dialog.setContentText(getString(R.string.classnote_delete_classnote));
        dialog.setCancelable(true);
        dialog.setConfirmText(getString(R.string.button_delete));
        dialog.setConfirmClickListener(d -> onDeleteConfirmed(classNoteItem, d));
        dialog.setCancelText(getString(R.string.button_cancel));
        dialog.setCancelClickListener(SweetAlertDialog::dismissWithAnimation);
        dialog.show();
    }

    public void openCreateNote() {
        // Opens the create screen with request code 11. The new note appears through the reload in
        // onResume.
        startActivityForResult(new Intent(getActivity(), CreateClassNotesActivity.class), 11);
    }
}
