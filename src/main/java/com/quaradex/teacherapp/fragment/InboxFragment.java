/*
 * Lists the teacher's inbox messages and opens the compose, message detail and group creation
 * screens. onCreateView wires the views, creates one loading dialog for the fragment's lifetime
 * and starts the first loadCommunications. Later loads come from pull-to-refresh or from a result
 * with request code 11 that carries is_refresh set to true. Each load posts the teacher, branch
 * and school ids and hands the resulting list to showCommunications, which rebuilds the adapter
 * and switches the empty message on or off.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.ChooseRoleActivity;
import com.quaradex.teacherapp.CommunicationDetailActivity;
import com.quaradex.teacherapp.adapter.CommunicationAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.TeacherCommunication.Communication;
import com.quaradex.teacherapp.pojo.TeacherCommunication.CommunicationMain;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboxFragment extends BaseFragment {

    ImageView composeButton;
    RecyclerView inboxList;
    TextView emptyView;
    CommunicationAdapter inboxAdapter;
    List<Communication> communications = new ArrayList<>();
    /**
     * Created once in onCreateView and reused by every load, so each callback dismisses it only if
     * it is still showing.
     */
    SweetAlertDialog loadingDialog;
    SwipeRefreshLayout refreshLayout;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 is shared by the compose screen and the message detail screen, so either
        // one can ask for a reload. It does so by returning RESULT_OK with an is_refresh extra set
        // to true. Other results, or a missing extra, leave the list as it is.
        if (requestCode == 11) {
            Log.e("OnActivity requestCode", String.valueOf(requestCode));
            Log.e("OnActivity Result", String.valueOf(Activity.RESULT_OK));
            Log.e("Defaault Result", String.valueOf(resultCode));
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("is_refresh")) {
                    boolean is_refresh = data.getBooleanExtra("is_refresh", false);
                    if (is_refresh) {
                        loadCommunications();
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communication, container, false);
        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));
        composeButton = view.findViewById(R.id.btnCompose);
        inboxList = view.findViewById(R.id.list_inbox);
        emptyView = view.findViewById(R.id.tvEmptyMsg);
        refreshLayout = view.findViewById(R.id.pullToRefresh);
        inboxList.setLayoutManager(new LinearLayoutManager(getActivity()));
        composeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChooseRoleActivity.class);
                startActivityForResult(intent, 11);
            }
        });
        // Chat groups start from this screen, whose drawer row counts the chat's unread messages.
        view.findViewById(R.id.btnCreateGroup).setOnClickListener(v -> startActivity(new Intent(getActivity(), com.quaradex.teacherapp.chatmodule.activity.CreateGroupActivity.class)));

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.white));
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimaryDark));
        // The swipe indicator is stopped as soon as the request is queued; from then on the
        // loading dialog shows progress while the reply is pending.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCommunications();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

            }
        });
        loadCommunications();
        return view;
    }

    @Override
    public void onResume() {
        // Nothing reloads on resume. The list refreshes only on view creation, on pull-to-refresh
        // or through onActivityResult.
        super.onResume();
    }

    public void loadCommunications() {
        // When offline nothing happens and the previous list stays on screen.
        if (BaseFragment.checkConnection()) {
            TeacherApi calllogin = AuthApiClient.getRetrofit().create(TeacherApi.class);
            loadingDialog.show();

            Log.e("chchch", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    " + Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id() + "     " + Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            CallHelper.enqueue(calllogin.getCommunicationList(jsonObject), new Callback<CommunicationMain>() {
                @Override
                public void onResponse(Call<CommunicationMain> call, Response<CommunicationMain> response) {
                    System.out.println(response);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    if (response.body() != null && response.body().getStatus()) {
                        // On a failed status the communications field keeps the last list that
                        // loaded, and showCommunications renders it again.
                        communications = response.body().getResults().getAlldetails();
                    } else {
                        Log.d("TAG", response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG));
                        // Code 101, as the HTTP status or as the body's status key, logs the
                        // teacher out; other failures are only logged.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        }
                    }
                    // This runs for every reply, successful or not.
                    showCommunications(communications);
                }

                @Override
                public void onFailure(Call<CommunicationMain> call, Throwable t) {
                    // A transport failure leaves the list alone and only shows the network alert
                    // while the activity is alive and not finishing.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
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
     * Makes a new adapter on every call, with the type set to inbox. A tap serializes the message
     * to JSON with Gson under the communication extra and passes the adapter's type. It waits for
     * a result on code 11 so that the detail screen can trigger a reload.
     */
    public void showCommunications(List<Communication> communications) {
        inboxAdapter = new CommunicationAdapter(getActivity(), communications, "inbox", new CommunicationAdapter.CommunicationActionListener() {
            @Override
            public void onCommunicationClicked(int position, String type, Communication communication) {
                Intent intent = new Intent(getActivity(), CommunicationDetailActivity.class);
                Gson gson = new Gson();
                intent.putExtra("communication", gson.toJson(communication));
                intent.putExtra("type", type);
                startActivityForResult(intent, 11);
            }
        });
        inboxList.setAdapter(inboxAdapter);
        // The empty message shows for both a null list and an empty one.
        if (communications != null && communications.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
