/*
 * Shows the teacher's student corner material in four fixed tabs: syllabus, past question papers,
 * question papers with key, and question pattern. onCreateView starts loadStudentCorner, which
 * posts the teacher, branch and school ids. A reply with status true goes to showStudentCorner,
 * which builds a StudentCornerPagerAdapter on the child fragment manager and binds the tab strip
 * to it. Every page receives the same QuestionPaper data and the reply's attachment URL, and
 * StudentCornerFragment2 is created with its position. Failures show a dialog instead of building
 * the pager.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.examination.AttachmentResponse;
import com.quaradex.teacherapp.pojo.examination.QuestionPaper;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.PagerSlidingTabStrip;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentCornerFragment extends BaseFragment {
    PagerSlidingTabStrip tabs;
    ViewPager viewPager;
    private StudentCornerPagerAdapter pagerAdapter;
    QuestionPaper studentCornerData = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.studentcorner_mgmt_fragment, container, false);
        tabs = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.itemViewPager);

        loadStudentCorner();

        return view;
    }

    /**
     * The child FragmentManager is no longer cleared here by reflection: androidx.fragment 1.3
     * reads it right after onDetach, so clearing it would crash.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does nothing when offline. The loading dialog is local to each call, so overlapping calls
     * each show and dismiss their own.
     */
    public void loadStudentCorner() {
        if (BaseFragment.checkConnection()) {
            final SweetAlertDialog loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.setContentText(getString(R.string.title_loading));
            loadingDialog.setTitleText(getString(R.string.app_name));

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            TeacherApi attendenceApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            loadingDialog.show();

            CallHelper.enqueue(attendenceApi.getStudentCorner(jsonObject), new Callback<AttachmentResponse>() {
                @Override
                public void onResponse(Call<AttachmentResponse> call, Response<AttachmentResponse> response) {
                    // The dialog is dismissed before the activity check, so it is closed even when
                    // the reply is then dropped.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        if (response.body().getStatus()) {
                            // A null results object is only logged; the pager is still built and
                            // receives null data.
                            if (response.body().getResults() == null) {
                                Log.d("Student Corner In Api", "get Null");
                            }
                            QuestionPaper studentCornerData = response.body().getResults();
                            showStudentCorner(studentCornerData, response.body().getAttachmentUrl());
                        } else {
                            // A false status shows the server's message text.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                new SweetAlertDialog(getActivity())
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(response.body().getMessage())
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(SweetAlertDialog::dismiss).show();
                            }


                        }
                    } else {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // Replies outside the 2xx range map to fixed texts: 404 gives not
                            // found, 500 gives server broken, and every other code gives unknown
                            // error. None of these warnings sets a confirm listener.
                            int statusCode = response.code();
                            switch (statusCode) {
                                case 404:
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(getString(R.string.app_name))
                                            .setContentText("not found")
                                            .setConfirmText(getString(R.string.button_ok))
                                            .show();
                                    break;
                                case 500:
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(getString(R.string.app_name))
                                            .setContentText("server broken")
                                            .setConfirmText(getString(R.string.button_ok))
                                            .show();
                                    break;
                                default:
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(getString(R.string.app_name))
                                            .setContentText("unknown error")
                                            .setConfirmText(getString(R.string.button_ok))
                                            .show();
                                    break;
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<AttachmentResponse> call, Throwable t) {
                    // onFailure covers transport errors such as a lost connection or a timeout,
                    // which have no HTTP code; they show the generic network message.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.e("TAG", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(SweetAlertDialog::dismiss).show();
                    }
                }
            });
        }
    }

    /**
     * Replaces the pager adapter on every call. getChildFragmentManager is used because the tab
     * pages are nested inside this fragment.
     */
    public void showStudentCorner(QuestionPaper studentCornerData, String attachmentUrl)

    {
        if (studentCornerData == null) {
            Log.d("Student_Corner_Adapter_Cast", "get Null");
        }
        pagerAdapter = new StudentCornerPagerAdapter(getChildFragmentManager(), studentCornerData, attachmentUrl);
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);

        // 4 dp is converted to pixels for the current screen and cut down to an int: at a density
        // of 2.0 that gives 8 px, and at 1.5 it gives 6 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(0);

        tabs.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
            }
        });
        // Page 0 is selected a second time, now with smooth scrolling. The reselect listener above
        // is empty, so tapping the current tab does nothing here.
        viewPager.setCurrentItem(0, true);

    }

    /**
     * Four pages, one per title. getItem builds a new StudentCornerFragment2 for a position
     * whenever the FragmentStatePagerAdapter needs one, passing it the shared data and URL.
     */
    public class StudentCornerPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] tabTitles = {"Syllabus", "Past Question Papers", "Question Paper with Key", "Question Pattern"};

        /**
         * Overwritten in the constructor by the passed data, which may be null. The type field
         * holds the attachment URL passed to the constructor.
         */
        QuestionPaper data = new QuestionPaper();
        String type = "";

        StudentCornerPagerAdapter(androidx.fragment.app.FragmentManager fm, QuestionPaper studentCornerData, String attachmentUrl) {
            super(fm);
            data = studentCornerData;
            type = attachmentUrl;
            if (data == null) {
                Log.d("Dtudent Corner", "get Null");
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position comes from the pager and stays within 0 to 3, because getCount returns
            // the array's length.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return StudentCornerFragment2.newInstance(position, data, type);
        }
    }
}
