/*
 * Shows the signed-in teacher's documents in a list and lets the teacher view, edit, delete and
 * add them. Each time the fragment resumes, loadDocuments empties the shared documents list and
 * posts the teacher's school, teacher and branch ids. It then refills the list from the reply and
 * rebuilds the adapter through refreshAdapter. Row actions come back through the adapter's
 * listener interface: open shows a detail dialog, edit and add both start CreateDocumentActivity,
 * and delete asks first, calls the delete endpoint and reloads on success. The canLoad flag keeps
 * two list requests from running at once.
 */
package com.quaradex.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.CreateDocumentActivity;
import com.quaradex.teacherapp.adapter.ClassNoteAttachAdapter;
import com.quaradex.teacherapp.adapter.DocumentAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.classnote.NoteAttachment;
import com.quaradex.teacherapp.pojo.document.DocumentItem;
import com.quaradex.teacherapp.pojo.document.DocumentResponse;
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

/**
 * refreshAdapter registers this fragment as the DocumentAdapter's action listener, so taps on a
 * row arrive in onOpenDocument, onEditDocument and onDeleteDocument below.
 */
public class DocumentListFragment extends BaseFragment implements DocumentAdapter.OnDocumentActionListener {

    RecyclerView recyclerView;
    DocumentAdapter documentAdapter;
    /**
     * One list is reused for every load: it is cleared before each request, filled from the reply,
     * and handed to each new DocumentAdapter.
     */
    ArrayList<DocumentItem> documents = new ArrayList<>();
    ImageView addButton;
    /**
     * True while no list request is in flight. loadDocuments sets it to false before enqueuing and
     * both callbacks set it back, so a resume during a pending load does nothing.
     */
    boolean canLoad = true;

    /**
     * Error path of the delete call. It closes the loading dialog it is given, prints the stack
     * trace and shows the generic network message; the list on screen is left unchanged.
     */
    private void dismissAndShowError(SweetAlertDialog sDialog, Throwable e) {
        sDialog.dismiss();
        e.printStackTrace();

        new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(SweetAlertDialog::dismiss)
                .show();
    }


    private void onAddClicked(View view) {
        openCreateDocument();
    }

    /**
     * Confirm handler of the delete prompt. The prompt is closed before the request starts, so the
     * loading dialog is the only one left on screen.
     */
    private void onDeleteConfirmed(DocumentItem item, SweetAlertDialog sDialog) {
        sDialog.dismiss();
        deleteDocument(item);
    }

    /*Delete document API in this method*/
    private void deleteDocument(DocumentItem item) {
        // The same loading dialog is handed to both the success and error callbacks, and each of
        // them dismisses it. The subscription is kept in the inherited subscriptions collection
        // along with the fragment's other requests.
        SweetAlertDialog dialog = AppUtils.createLoadingDialog(getActivity());

        dialog.show();
        JsonObject object = new JsonObject();
        // The body names the document by id, and the teacher and school by ids from the cached
        // teacher details; unlike the list request, no branch id is sent.
        object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        object.addProperty("document_id", item.getDocumentId());
        Subscription sub = ApiCallExecutor.execute(apiService.deleteDocument(object), response -> handleDeleteResponse(dialog, response), e -> dismissAndShowError(dialog, e));
        subscriptions.add(sub);

    }

    /**
     * Returns at once when offline or when a load is already running. Otherwise the old rows are
     * cleared before the reply arrives, so any adapter rebuilt in the meantime shows an empty
     * list.
     */
    private void loadDocuments() {
        if (BaseFragment.checkConnection()) {
            if (canLoad) {
                canLoad = false;
                documents.clear();
                /******************** Add Loader ********************/
                SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(getActivity());
                loadingDialog.show();
                // Each load builds a fresh TeacherApi from the auth Retrofit client, while
                // deleteDocument uses the inherited apiService instead.
                TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);

                /***************** Prepare json object ********************/
                JsonObject requestObj = new JsonObject();
                requestObj.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                requestObj.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
                requestObj.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());

                CallHelper.enqueue(api.getMyDocuments(requestObj), new Callback<DocumentResponse>() {
                    @Override
                    public void onResponse(Call<DocumentResponse> call, Response<DocumentResponse> response) {
                        // The dialog and the flag are reset before any branching, so every
                        // response path leaves the fragment ready for the next load.
                        loadingDialog.dismiss();
                        canLoad = true;
                        // Handle Response
                        if (response.body() != null && response.body().getStatus()) {
                            // Results are appended to the list that was emptied before the
                            // request. An OK reply with zero rows shows a not-found dialog, but
                            // only while the fragment is attached to an activity.
                            documents.addAll(response.body().getResults());
                            if (documents.size() < 1 && getActivity() != null) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                        .setContentText("Documemt not found!")
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                        .show();
                            }
                        } else {
                            // Code 101, either as the HTTP status or as the body's status key
                            // compared without case, ends the session through AppUtils.logout. Any
                            // other failure shows the server's message, or the network text when
                            // there is no body.
                            if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                                AppUtils.logout(getActivity());
                            } else if (getActivity() != null) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                        .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                        .show();
                            }
                        }
                        // This runs for every response, so a failed load rebuilds the adapter over
                        // the list that is now empty.
                        refreshAdapter();

                    }

                    @Override
                    public void onFailure(Call<DocumentResponse> call, Throwable t) {

                        loadingDialog.dismiss();

                        canLoad = true;
                        Log.e("TAG", t.toString());
                        // On a transport failure the adapter is still rebuilt, showing the list
                        // that was cleared when the request started. The alert is skipped if the
                        // activity is gone or finishing.
                        refreshAdapter();
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(SweetAlertDialog::dismiss)
                                    .show();
                        }


                    }
                });

            }
        }

    }


    /**
     * Success callback of the delete call. An HTTP success whose body status is true reloads the
     * whole list, and a false status shows the server's message. Any other HTTP code shows the
     * network message. The two log lines record the code and the full response.
     */
    private void handleDeleteResponse(SweetAlertDialog sDialog, Response response) {

        sDialog.dismiss();

        Log.d("DocumentListFragment", "callDeleteDocumentApi: " + response.code());
        Log.d("DocumentListFragment", "callDeleteDocumentApi: " + response.toString());

        if (response.isSuccessful()) {

            StatusResponse baseModel = (StatusResponse) response.body();

            if (baseModel.getStatus()) {
                loadDocuments();
            } else {

                new SweetAlertDialog(getActivity())
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(baseModel.getMessage())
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
     * Creates a new DocumentAdapter on every call instead of notifying the old one. It passes the
     * documents list, the download base URL from AppUtils and this fragment as the listener.
     */
    public void refreshAdapter() {
        documentAdapter = new DocumentAdapter(getActivity(), documents, AppUtils.downloadDUrl, DocumentListFragment.this);

        recyclerView.setAdapter(documentAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This only wires the views and sets an adapter over whatever documents holds at that
        // moment. The actual request runs in onResume, which follows view creation.
        View view = inflater.inflate(R.layout.fragment_document_list, container, false);

        addButton = view.findViewById(R.id.iv_add);
        addButton.setOnClickListener(this::onAddClicked);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        refreshAdapter();

        return view;
    }

    /**
     * Builds a DialogPlus detail sheet for one row: title, class and section, subject, shared
     * date, description, link and attachments, each formatted through a string resource. The click
     * listener closes it only from the cancel view, and setCancelable also lets the user dismiss
     * it outside the sheet.
     */
    @Override
    public void onOpenDocument(int position, DocumentItem item, String baseUrl) {
        ViewHolder layout = new ViewHolder(R.layout.reference_material_dialog);
        DialogPlus dialogDocument = DialogPlus.newDialog(getActivity())
                .setContentBackgroundResource(R.drawable.rounded_diolague)
                .setContentHolder(layout)
                .setGravity(16 + 1)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                        }

                    }
                })
                .setCancelable(true)
                .create();
        ((TextView) dialogDocument.findViewById(R.id.tv_title)).setText(String.format(getString(R.string.rm_title), item.getDocumentTitle()));
        ((TextView) dialogDocument.findViewById(R.id.tv_class)).setText(String.format(getString(R.string.rm_class), item.getClassTitle(), item.getSectionTitle()));
        ((TextView) dialogDocument.findViewById(R.id.tv_subject_Name)).setText(String.format(getString(R.string.rm_subject_name), item.getSubjectTitle()));
        TextView tvDate3 = (TextView) dialogDocument.findViewById(R.id.tv_date);
        // The server date text is parsed with the first pattern and shown as day, short month name
        // and year.
        String dateTime = AppUtils.reformatDate(item.getDocumentAddDate(), "yyyy-MM-dd hh:mm:ss", "dd-MMM-yyyy");
        tvDate3.setText(String.format(getString(R.string.rm_date_shared), dateTime));
        TextView tvBody = (TextView) dialogDocument.findViewById(R.id.tv_desc);
        tvBody.setText(String.format(getString(R.string.rm_description), item.getDocumentDescription()));
        // The description and link rows are hidden when their text is blank after trimming; the
        // link text is still set on the hidden view.
        if (TextUtils.isEmpty(item.getDocumentDescription().trim())) {
            tvBody.setVisibility(View.GONE);
        }
        TextView tvLink1 = (TextView) dialogDocument.findViewById(R.id.tv_link);
        if (TextUtils.isEmpty(item.getDocumentLink().trim())) {
            tvLink1.setVisibility(View.GONE);
        }
        tvLink1.setText(String.format(getString(R.string.rm_link), item.getDocumentLink()));
        RecyclerView attachlist = (RecyclerView) dialogDocument.findViewById(R.id.attachlist);

        boolean isAttachThere = false;

        // The main attachment is shown first in the list unless it is already there
        if (!TextUtils.isEmpty(item.getDocumentAttachment().trim())) {
            // This changes the DocumentItem itself. The main attachment is inserted at index 0
            // with attach id -1, so opening the same row a second time finds it in first place and
            // does not add it again. Only index 0 is compared, ignoring case, and a null list is
            // first replaced with an empty one.
            if (item.getAttachmentArr() == null) {
                item.setAttachmentArr(new ArrayList<>());
            } else if (item.getAttachmentArr().size() > 0) {
                if (item.getAttachmentArr().get(0).getAttachment().equalsIgnoreCase(item.getDocumentAttachment()))
                    isAttachThere = true;
            }
            if (!isAttachThere) {
                NoteAttachment aObj = new NoteAttachment();
                aObj.setAttachId("-1");
                aObj.setAttachment(item.getDocumentAttachment());
                item.getAttachmentArr().add(0, aObj);
            }
        }
        // The attachment list is shown only when it has entries, for example when the main
        // attachment is blank and there are no extra attachments it is hidden. baseUrl is passed
        // to ClassNoteAttachAdapter together with the list.
        if (item.getAttachmentArr() != null && item.getAttachmentArr().size() > 0) {
            Log.e("string", "getDocumentAttachmentList() : " + item.getAttachmentArr().size());
            ClassNoteAttachAdapter adapter = new ClassNoteAttachAdapter(getActivity(), item.getAttachmentArr(), baseUrl);
            attachlist.setLayoutManager(new LinearLayoutManager(getActivity()));
            attachlist.setItemAnimator(new DefaultItemAnimator());
            attachlist.setHasFixedSize(false);
            attachlist.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            attachlist.setVisibility(View.GONE);
        }

        dialogDocument.show();
    }

    /**
     * Asks before deleting: confirm goes through onDeleteConfirmed to the API call, while cancel
     * only closes the prompt. The position argument is not used.
     */
    @Override
    public void onDeleteDocument(int position, DocumentItem item) {
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(getResources().getString(R.string.app_name));
        dialog.setContentText(getString(R.string.rm_delete_document_note));
        dialog.setCancelable(true);
        dialog.setConfirmText(getString(R.string.button_delete));
        dialog.setConfirmClickListener(d -> onDeleteConfirmed(item, d));
        dialog.setCancelText(getString(R.string.button_cancel));
        dialog.setCancelClickListener(d -> d.dismissWithAnimation());
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView reloads the list every time the fragment comes
        // back to the front, including on return from CreateDocumentActivity.
        loadDocuments();
    }

    /**
     * Starts CreateDocumentActivity with no extras, unlike onEditDocument, which passes the row
     * under the data key.
     */
    public void openCreateDocument() {
        Intent intent = new Intent(getActivity(), CreateDocumentActivity.class);
        startActivity(intent);
    }

    @Override
    public void onEditDocument(int position, DocumentItem item) {
        Intent intent = new Intent(getActivity(), CreateDocumentActivity.class);
        // putExtra accepts the DocumentItem as an extra only because it is Parcelable or
        // Serializable, and it is sent under the key data.
        intent.putExtra("data", item);
        startActivity(intent);
    }
}
