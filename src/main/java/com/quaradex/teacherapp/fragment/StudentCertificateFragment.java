/*
 * Lists a student's certificates inside the student edit screen and lets the teacher attach a file
 * to each row, then send them all in one upload. The student data, the student id and the edit
 * flag are read from the hosting StudentEditActivity. loadCertificates fetches the list into
 * certificates. Tapping a row opens a file picker, whose result stores a local path on that row.
 * uploadCertificates then sends a multipart request with the teacher's JSON plus one file part for
 * each row that has a path. Every change to the list rebuilds the adapter through setupAdapter.
 * When editing is off, every leaf view is disabled and the submit button is hidden.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.quaradex.teacherapp.StudentEditActivity;
import com.quaradex.teacherapp.adapter.CertificateAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.StudentDetail.StudentData;
import com.quaradex.teacherapp.pojo.certificate.CertificateItem;
import com.quaradex.teacherapp.pojo.certificate.CertificateResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentCertificateFragment extends BaseFragment {

    TextView submitView;
    RecyclerView certificateList;
    SweetAlertDialog progressDialog;
    CertificateAdapter adapter;
    StudentData studentData;
    /**
     * Student id from the activity's studentInfo, which loadCertificates sends; uploadCertificates
     * uses studentData's id instead.
     */
    String studentId = "";
    /**
     * Copied from the activity's studentEdit; it is passed to every adapter and decides whether
     * the layout is locked.
     */
    boolean editable = false;
    /**
     * Last successful load reply; refreshCertificates rebuilds the list from it and does nothing
     * while it is null.
     */
    CertificateResponse certificateResponse;
    // Row whose "Choose file" was tapped; the picked file's path is set on it.
    int selectedPosition;

    /**
     * Empty until the first load runs, which is skipped without a connection. Each load replaces it
     * with an empty list, then with the server results on success.
     */
    List<CertificateItem> certificates = new ArrayList<>();

    // Recursively disables every leaf view when editing is not allowed and hides the submit button.
    private void setViewsEnabled(final boolean enabled, final ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // A child that is a ViewGroup is walked rather than changed itself, so only non-group
            // views get the three calls. For example, with enabled false, a layout holding a label
            // and a button is entered, and both become non-clickable, non-focusable and disabled.
            if (group.getChildAt(i) instanceof ViewGroup && group.getChildCount() > 0) {
                setViewsEnabled(enabled, (ViewGroup) group.getChildAt(i));
            } else {
                if (!enabled) {
                    group.getChildAt(i).setClickable(false);
                    group.getChildAt(i).setFocusable(false);
                    group.getChildAt(i).setEnabled(false);
                }
            }
        }
        // The submit view is itself a leaf in this tree, so it is disabled above and then also
        // taken out of the layout here.
        if (!enabled) {
            submitView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Request code 0 is the file picker of onCertificateClick: the picked file's local path is
        // set on the tapped certificate, and uploadCertificates attaches it.
        Log.e("File Request Code : ", String.valueOf(requestCode));
        if (requestCode == 0) {
            Log.e("File resultCode : ", String.valueOf(resultCode));
            if (resultCode == Activity.RESULT_OK) {
                // getData() holds the picked content Uri, which FileUtils turns into a file path.
                // The path goes on the row last stored by onCertificateClick, and the adapter is
                // rebuilt so the change is shown.
                certificates.get(selectedPosition).setCertiPath(FileUtils.getPath(getActivity(), imageReturnedIntent.getData()));
                setupAdapter();
            }
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_certificate, container, false);

        // All three values come through a cast, so the host must be StudentEditActivity; they are
        // read once per view creation.
        studentData = ((StudentEditActivity) getActivity()).studentData;
        studentId = ((StudentEditActivity) getActivity()).studentInfo.getStudentId();
        editable = ((StudentEditActivity) getActivity()).studentEdit;

        // Built once and reused by every load; it must exist before loadCertificates, which shows
        // it.
        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));
        certificateList = (RecyclerView) view.findViewById(R.id.list_certificate);
        submitView = (TextView) view.findViewById(R.id.tv_submit);

        certificateList.setLayoutManager(new LinearLayoutManager(getActivity()));
        certificateList.setHasFixedSize(true);

        // certificateList and progressDialog are both set above, because the load and its callback
        // use them.
        loadCertificates();
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes uploads the current rows; No rebuilds the list from the last successful load
                // through refreshCertificates.
                new SweetAlertDialog(getActivity()).setTitleText("" + getResources().getString(R.string.app_name)).setContentText("Are you sure want to update?")
                        .setConfirmText("Yes").setCancelText("No").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        uploadCertificates();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        refreshCertificates();
                    }
                }).show();
            }
        });

        // Applied to the whole inflated tree after the click listener is attached, so with editing
        // off the submit view is hidden whatever the listener does.
        setViewsEnabled(editable, (ViewGroup) view);

        return view;
    }

    /**
     * Wraps a JSON string as a text body labelled multipart/form-data; uploadCertificates sends it
     * under the key jscon next to the file parts.
     */
    public RequestBody buildRequestBody(String jscon) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), jscon);
    }

    public void loadCertificates() {
        // When checkConnection returns false, nothing is requested, no dialog is shown, and the
        // list keeps its current contents.
        if (checkConnection()) {
            TeacherApi teacherApiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
            progressDialog.show();

            certificates = new ArrayList<>();

            // The request names the signed-in teacher, school and branch from the app-wide
            // details, plus the student whose certificates are wanted.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("teacher_name", Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("student_id", studentId);

            Call<CertificateResponse> call = teacherApiService.getStudentCertificates(jsonObject);
            CallHelper.enqueue(call, new Callback<CertificateResponse>() {
                @Override
                public void onResponse(Call<CertificateResponse> call, Response<CertificateResponse> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // A body with status true replaces both the saved reply and the list. Any
                    // other reply leaves certificates as the empty list made above.
                    if (response.body() != null && response.body().getStatus()) {
                        certificateResponse = response.body();
                        certificates = certificateResponse.getResults();
                    } else {

                        Log.d("TAG : Dashboard Call False : ", response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG));
                        // An HTTP code of 101, or a status key equal to "101" ignoring case, is
                        // treated as an expired session and handed to AppUtils.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {

                            AppUtils.handleSessionExpired(getActivity());

                        }
                    }
                    // Runs for both outcomes, so an unsuccessful reply shows an empty list.
                    setupAdapter();
                }

                // On a transport failure the adapter is not rebuilt. The alert appears only while
                // the activity exists and is not finishing.
                @Override
                public void onFailure(Call<CertificateResponse> call, Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (null != getActivity()) {
                        if (!getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity()).setTitleText(getActivity().getString(R.string.app_name))
                                    .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }
            });
        }
    }

    public void setupAdapter() {
        // A new adapter is built each time over the current certificates list and the editable
        // flag. Row taps are forwarded to onCertificateClick with the row's position.
        adapter = new CertificateAdapter(getActivity(), editable, certificates, new CertificateAdapter.OnCertificateClickListener() {
            @Override
            public void onCertificateClick(int position, CertificateItem certificate) {
                StudentCertificateFragment.this.onCertificateClick(position);
            }
        });
        certificateList.setAdapter(adapter);
    }

    public void refreshCertificates() {
        // Null until a load succeeds, so choosing No before then leaves the list as it is.
        if (certificateResponse != null) {
            certificates = certificateResponse.getResults();
            setupAdapter();
        }
    }

    public void onCertificateClick(int position) {
        // Stored before the picker opens, because onActivityResult receives only the request code
        // and the result intent.
        selectedPosition = position;
        Intent intent = new Intent();
        // Accepts any MIME type but only openable content, shown through a chooser; request code 0
        // is the value onActivityResult checks.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Document"), 0);
    }

    public void uploadCertificates() {
        if (checkConnection()) {
            TeacherApi teacherApiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
            // A dialog local to this call, separate from the progressDialog field; the callbacks
            // dismiss it on either outcome.
            final SweetAlertDialog loadingDialog = AppUtils.createProgressDialog(getActivity());
            loadingDialog.show();

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("teacher_name", Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            // Uses studentData's id, while loadCertificates sends the id from studentInfo.
            jsonObject.addProperty("student_id", studentData.getStudentId());

            Map<String, RequestBody> reqBody = new HashMap<>();
            // The JSON goes into the part map under the key jscon, and the files travel as a
            // separate list of parts.
            RequestBody jsonData = buildRequestBody(jsonObject.toString());
            reqBody.put("jscon", jsonData);

            List<MultipartBody.Part> contentBodyPartList = new ArrayList<>();

            // Only certificates with a locally selected file are attached.
            for (CertificateItem certiItem : certificates) {
                if (certiItem.getCertiPath() != null && !certiItem.getCertiPath().equalsIgnoreCase("")) {
                    File file = new File(certiItem.getCertiPath());
                    // The MIME type is guessed from the file name's extension; when it is unknown
                    // the guess is null, and the part is sent with no media type.
                    String mime = URLConnection.guessContentTypeFromName(file.getName());
                    RequestBody fileBody = RequestBody.create(mime == null ? null : MediaType.parse(mime), file);

                    // Each part is named after its certificate id, for example id 12 gives
                    // userfile_12, which ties the file to its row; the file name is passed through
                    // FormatUtils.
                    contentBodyPartList.add(MultipartBody.Part.createFormData(
                            "userfile_" + certiItem.getId(),
                            FormatUtils.formatFileName(file.getName()),
                            fileBody));
                }
            }

            // If no row holds a path, the part list is empty and only the JSON is sent.
            Call<StatusResponse> call = teacherApiService.updateCertificate(reqBody, contentBodyPartList);
            CallHelper.enqueue(call, new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    System.out.println(response);
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // A body with status true only shows the server's message; the list is not
                    // reloaded afterwards.
                    if (response.body() != null && response.body().getStatus()) {
                        new SweetAlertDialog(getActivity()).setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();
                    } else {

                        Log.d("TAG : Dashboard Call False : ", response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG));
                        // Uses the same session check as the load. Any other failure shows the
                        // server's message, or the network message when the body is null.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {

                            AppUtils.handleSessionExpired(getActivity());

                        } else {

                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    // Before any alert, this path checks both that the activity exists and that it
                    // is not finishing.
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (null != getActivity()) {
                        if (!getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity()).setTitleText(getActivity().getString(R.string.app_name))
                                    .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }
            });
        }
    }
}
