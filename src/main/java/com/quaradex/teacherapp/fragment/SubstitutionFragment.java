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
 * Shows the teacher's substitution lectures in a list. Every time i1 runs, the list is fetched
 * from the server again.
 */
public class SubstitutionFragment extends BaseFragment {

    SweetAlertDialog progressDialog;

    RecyclerView recyclerView;
    SubstitutionAdapter substitutionAdapter;

    List<LectureEntry> substitutions = new ArrayList<>();

    @Override
    public View R0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.substitution_fragment, container, false);

        // The loading dialog is built once per view and reused by each load. Both callbacks
        // dismiss it only while it is showing, so either one can close it.
        progressDialog = new SweetAlertDialog(H(), 5)
                .o(p0(R.string.title_loading))
                .q(p0(R.string.app_name));

        recyclerView = v.findViewById(R.id.list_substitution);

        recyclerView.setLayoutManager(new LinearLayoutManager(H()));

        return v;
    }

    @Override
    public void i1() {
        super.i1();
        // Each visit reloads the list after the superclass step runs.
        loadSubstitutions();
    }

    public void loadSubstitutions() {
        // With no connection no request is sent, and the list keeps whatever it showed before.
        if (checkConnection()) {

            TeacherApi apiService =
                    AuthApiClient.getRetrofit().create(TeacherApi.class);

            progressDialog.show();

            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            Log.d("Branch ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());

            // The keys must match the field names the server expects. The three ids come from the
            // logged-in teacher's stored details.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            Call<TimetableResponse> call = apiService.getSubstitutions(jsonObject);

            CallHelper.enqueue(call, new Callback<TimetableResponse>() {
                @Override
                public void onResponse(Call<TimetableResponse> call, Response<TimetableResponse> response) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (response.a().isSuccess()) {

                        // The list is replaced as a whole object. A new adapter is then built
                        // around it instead of the old adapter being notified.
                        substitutions = response.a().getData();

                        substitutionAdapter = new SubstitutionAdapter(H(), substitutions, new SubstitutionAdapter.SubstitutionClickListener() {
                            @Override
                            public void onItemClick(int position, LectureEntry lecture, String remark) {
                                // The format arguments must stay in the order the string's
                                // placeholders expect: teacher, class, subject, period, then the
                                // remark passed in by the adapter.
                                new SweetAlertDialog(H(), 0)
                                        .q("" + H().getResources().getString(R.string.app_name))
                                        .o(String.format(p0(R.string.substitution_dialog_absentee_teacher),
                                                lecture.getTeacherName(), lecture.getClassName(), lecture.getSubjectName(), lecture.getPeriod(), remark))
                                        .n(p0(R.string.button_cancel)).m(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.f();
                                    }
                                }).show();
                            }
                        });

                        Log.d("TAG : Substitution Adapter Size : ", String.valueOf(substitutionAdapter.e()));
                        recyclerView.setAdapter(substitutionAdapter);

                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.a().getMessage());
                        // Logout happens when response.b() is 101, or when the body code equals
                        // "101" ignoring case. The null check stops a missing code from throwing.
                        if (response.b() == 101 || response.a().getCode() != null && response.a().getCode().equalsIgnoreCase("101")) {
                            AppUtils.logout(H());
                        } else {

                            // Any other unsuccessful body shows the server's own message
                            // unchanged.
                            new SweetAlertDialog(H(), 1)
                                    .q("" + H().getResources().getString(R.string.app_name))
                                    .o(response.a().getMessage())
                                    .n(p0(R.string.button_ok)).m(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.f();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<TimetableResponse> call, Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    Log.e("TAG : Api Call Failed", t.toString());
                    // The error dialog is skipped when H() is null or finishing, so a response
                    // that arrives late shows nothing.
                    if (H() != null && !H().isFinishing())
                        new SweetAlertDialog(H())
                                .q(H().getString(R.string.app_name))
                                .o(H().getString(R.string.NETWORK_ISSUE_MSG))
                                .n(p0(R.string.button_ok)).m(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).show();


                }
            });
        }
    }

}
