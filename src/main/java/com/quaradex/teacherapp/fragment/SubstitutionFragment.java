/*
 * Fetches the logged-in teacher's substitution lectures and lists them, with a dialog giving the
 * details of any tapped entry. onCreateView builds the progress dialog and the RecyclerView, so it
 * must run before onResume triggers loadSubstitutions. loadSubstitutions sends the teacher, branch
 * and school IDs through CallHelper. There are three outcomes: a successful reply replaces the
 * list and its adapter, a failed reply either logs the user out or shows the server's message, and
 * a transport failure shows a network error dialog. The progress dialog is shown when the request
 * starts and dismissed first thing in both callbacks.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.SubstitutionAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.timetable.LectureEntry;
import com.quaradex.teacherapp.pojo.timetable.TimetableResponse;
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

/**
 * Shows the teacher's substitution lectures in a list. Every time onResume runs, the list is fetched
 * from the server again.
 */
public class SubstitutionFragment extends BaseFragment {

    /**
     * Built once in onCreateView and reused for every load. Calling loadSubstitutions before
     * onCreateView would hit a null dialog.
     */
    SweetAlertDialog progressDialog;

    RecyclerView recyclerView;
    SubstitutionAdapter substitutionAdapter;

    /**
     * Starts empty and is replaced by the server's list on each successful load, not appended to.
     */
    List<LectureEntry> substitutions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.substitution_fragment, container, false);

        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));

        recyclerView = v.findViewById(R.id.list_substitution);

        // The layout manager is set here, before any adapter exists, so rows can be laid out as
        // soon as the first reply arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSubstitutions();
    }

    public void loadSubstitutions() {
        // When checkConnection fails, nothing is sent and no dialog is shown, and the list
        // currently shown stays as it is.
        if (checkConnection()) {

            // A service is created from AuthApiClient's Retrofit instance on every load.
            TeacherApi apiService =
                    AuthApiClient.getRetrofit().create(TeacherApi.class);

            progressDialog.show();

            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            Log.d("Branch ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            Call<TimetableResponse> call = apiService.getSubstitutions(jsonObject);

            CallHelper.enqueue(call, new Callback<TimetableResponse>() {
                @Override
                public void onResponse(Call<TimetableResponse> call, Response<TimetableResponse> response) {

                    // Dismissed before the activity check, so the spinner does not stay up even
                    // when the reply is then dropped.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // Only a non-null body whose status is true counts as success. A null body or
                    // a false status goes to the else branch.
                    if (response.body() != null && response.body().getStatus()) {

                        substitutions = response.body().getResults();

                        // A new adapter is built for each successful reply. Its click listener
                        // gets the lecture and a remark for the tapped row.
                        substitutionAdapter = new SubstitutionAdapter(getActivity(), substitutions, new SubstitutionAdapter.SubstitutionClickListener() {
                            @Override
                            public void onItemClick(int position, LectureEntry lecture, String remark) {
                                // The content is a formatted resource string filled with five
                                // values in order: absent teacher name, class title, subject full
                                // name, lecture number and remark. Its only button is labelled
                                // cancel and just closes the dialog.
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                        .setContentText(String.format(getString(R.string.substitution_dialog_absentee_teacher),
                                                lecture.getLeaveTeacherName(), lecture.getClassTitle(), lecture.getSubjectFullName(), lecture.getLectureNo(), remark))
                                        .setConfirmText(getString(R.string.button_cancel)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                }).show();
                            }
                        });

                        Log.d("TAG : Substitution Adapter Size : ", String.valueOf(substitutionAdapter.getItemCount()));
                        recyclerView.setAdapter(substitutionAdapter);

                    } else {
                        // When the body is null, for example on a non-success HTTP reply with no
                        // parsed body, the generic network message is logged instead of a server
                        // message.
                        Log.d("TAG : Dashboard Call False : ", response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG));
                        // Logout happens when response.code() is 101, or when the body code equals
                        // "101" ignoring case. The null check stops a missing code from throwing.
                        if (response.code() == 101 || response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101")) {
                            // The check is short-circuited: an HTTP 101 logs out without looking
                            // at the body, and otherwise a body code of "101" (case ignored) also
                            // logs out.
                            AppUtils.logout(getActivity());
                        } else {

                            // Any other failure shows an error dialog with the server's message,
                            // or with the network message when there is no body.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<TimetableResponse> call, Throwable t) {
                    // Dismissed whether or not the activity is still there, so a failed request
                    // never leaves the spinner showing.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    Log.e("TAG : Api Call Failed", t.toString());
                    // The error dialog is skipped when getActivity() is null or finishing, so a response
                    // that arrives late shows nothing.
                    if (getActivity() != null && !getActivity().isFinishing())
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // This dialog closes without the animation the other dialogs here
                                // use.
                                sDialog.dismiss();
                            }
                        }).show();


                }
            });
        }
    }

}
