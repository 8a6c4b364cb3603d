/*
 * Shows one message thread. The summary message arrives as JSON in the "communication" extra,
 * loadThread posts its ids to readChat, and the returned messages go into a RecyclerView through
 * CommunicationReplyAdapter. The adapter's callbacks let the user archive a single message (a
 * confirm dialog, then archiveMessage, then removal from the list) or reply to it through the
 * compose screen with request code 11, after which a returned is_refresh fetches the thread again.
 * The header reply button and the attachment icon act on the first message of the latest
 * successful fetch, and leaving by back always reports is_refresh to the caller.
 */
package com.quaradex.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.CommunicationReplyAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial.CommunicationDetailMain;
import com.quaradex.teacherapp.pojo.TeacherCommunication.Communication;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunicationDetailActivity extends BaseActivity {

    TextView senderView,timeView,replyView,typeView,dataView,archiveView,subjectView;
    ImageView attachmentView;
    RecyclerView replyList;
    /**
     * Summary passed in by the caller. loadThread reads its reply_id, userid, id and group_status,
     * and nothing is fetched while it is null.
     */
    Communication communication=null;
    /**
     * First entry of the fetched thread. It stays null until a fetch succeeds with at least one
     * message, and the header reply and attachment actions depend on it.
     */
    com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial.Communication detailCommunication=null;
    /**
     * Replaced with a new list on each fetch and left empty after a failed one, then handed to a
     * new adapter.
     */
    List<com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial.Communication> replies=null;
    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
    /**
     * Value of the "type" extra, defaulting to an empty string. "archive" in any case hides the
     * archive action, and the string is also given to the adapter.
     */
    String type="";
    CommunicationReplyAdapter adapter=null;
    boolean needsRefresh=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_communication_detail);

        subjectView = findViewById(R.id.tv_subject);
        senderView = findViewById(R.id.tv_sender);
        timeView = findViewById(R.id.tv_time);
        replyView = findViewById(R.id.tv_reply);
        archiveView = findViewById(R.id.tv_archive);
        typeView = findViewById(R.id.tv_type);
        dataView = findViewById(R.id.tv_data);

        attachmentView = findViewById(R.id.img_attachment);

        replyList = findViewById(R.id.list_reply);
        replyList.setLayoutManager(new LinearLayoutManager(this));
        replyList.setHasFixedSize(true);
        replyList.setNestedScrollingEnabled(false);

        View toolbar = findViewById(R.id.headerView);

        TextView titleView = (TextView) toolbar.findViewById(R.id.titleHeader);
        ImageView drawerButton =  toolbar.findViewById(R.id.drawerButton);
        titleView.setText(getString(R.string.tc_title_read_message));
        drawerButton.setImageResource(R.drawable.ic_back);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extra is a JSON string rather than a Parcelable, so Gson parses it into the
        // list-level Communication type, not the detail type used for replies.
        if(getIntent().hasExtra("communication"))
            communication=new Gson().fromJson(getIntent().getStringExtra("communication"),Communication.class);
        if(getIntent().hasExtra("type"))
            type=getIntent().getStringExtra("type");
        // Because type starts as an empty string, this comparison is safe when the caller sent no
        // "type" extra.
        if(type.equalsIgnoreCase("archive"))
            archiveView.setVisibility(View.GONE);

        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header reply sends is_replay. Once a thread is loaded, it also sends the
                // first message as JSON and its staff type. This screen then finishes, so it is
                // not refreshed through onActivityResult.
                Intent i=new Intent(CommunicationDetailActivity.this,CommunicationComposeActivity.class);
                i.putExtra("is_replay",true);
                if(detailCommunication!=null){
                    i.putExtra("detail",new Gson().toJson(detailCommunication));
                    i.putExtra("type",detailCommunication.getStaff_type());
                }
                startActivity(i);
                finish();
            }
        });

        attachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a fetch has succeeded there is no attachment to open, so taps do nothing.
                if(detailCommunication==null) return;
                // The viewer URL is AppUtils.downloadUrlAlt followed by the stored attachment
                // name, and the same name goes along as the file name.
                startActivity(new Intent(CommunicationDetailActivity.this, WebviewActivity.class).putExtra("URL", AppUtils.downloadUrlAlt + detailCommunication.getCommunication_attachment()).putExtra("file_name", detailCommunication.getCommunication_attachment()));
            }
        });

        // Without the communication extra the list stays empty, because there are no ids to
        // request.
        if(communication!=null)
            loadThread();

    }

    /**
     * Does nothing when checkConnection reports no connection. Otherwise it shows a loading dialog
     * and posts the teacher, school and branch ids from Campus360App along with the four ids of
     * communication. It then rebuilds the list from the answer, dismissing the dialog first in
     * both callbacks so it never outlives the request.
     */
    private void loadThread(){
        if(checkConnection()) {
            SweetAlertDialog dialog=AppUtils.createLoadingDialog(this);
            dialog.show();
            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject params=new JsonObject();
            params.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            params.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            params.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            params.addProperty("reply_id",communication.getReply_id());
            params.addProperty("userid",communication.getUserid());
            params.addProperty("id",communication.getId());
            params.addProperty("group_status",communication.getGroup_status());
            CallHelper.enqueue(teacherApi.readChat(params), new Callback<CommunicationDetailMain>() {
                @Override
                public void onResponse(Call<CommunicationDetailMain> call, Response<CommunicationDetailMain> response) {
                    dialog.dismiss();
                    if (response.body() != null && response.body().getStatus()) {
                        replies=new ArrayList<>();
                        replies.addAll(response.body().getResults().getDetails());
                        // An empty result leaves detailCommunication at its previous value, so the
                        // header reply and attachment still use the earlier first message.
                        if(!replies.isEmpty()) detailCommunication=replies.get(0);
                    } else {
                        // Either HTTP code 101 or a statuskey of "101" in the body ends the
                        // session through AppUtils.logout. Any other failure shows the server's
                        // message, or the HTTP status message when there is no body.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(CommunicationDetailActivity.this);
                        } else {
                            new SweetAlertDialog(CommunicationDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                    .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                        // After any failure the list is cleared and the attachment icon hidden.
                        // showReplies below still runs and swaps in an adapter with no rows.
                        replies=new ArrayList<>();
                        attachmentView.setVisibility(View.GONE);
                    }
                    // Runs on every response, success or not, so each fetch builds a new adapter.
                    showReplies(replies);
                }
                @Override
                public void onFailure(Call<CommunicationDetailMain> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The error dialog is shown only while the activity is not finishing, because
                    // a dialog needs a live window.
                    if (!CommunicationDetailActivity.this.isFinishing()) {
                        new SweetAlertDialog(CommunicationDetailActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).show();
                    }
                }
            });
        }
    }


    /**
     * Archives one message by its id through archiveMessage. On success it removes the row from
     * the adapter at the position captured when the user tapped. Session expiry and errors are
     * handled the same way as in loadThread.
     */
    private void deleteReply(int position, com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial.Communication archived) {
        if(checkConnection()) {
            SweetAlertDialog dialog=AppUtils.createLoadingDialog(this);
            dialog.show();
            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject params=new JsonObject();
            params.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            params.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            params.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            params.addProperty("id",archived.getId());
            CallHelper.enqueue(teacherApi.archiveMessage(params), new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    dialog.dismiss();
                    if (response.body() != null && response.body().getStatus()) {
                        adapter.removeItem(position);
                    } else {
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(CommunicationDetailActivity.this);
                        } else {
                            new SweetAlertDialog(CommunicationDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                    .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (!CommunicationDetailActivity.this.isFinishing()) {
                        new SweetAlertDialog(CommunicationDetailActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).show();
                    }
                }
            });
        }
    }

    /**
     * Builds a new adapter over the given list on every call and attaches it, replacing any
     * earlier one. type is passed through along with the archive and reply callbacks.
     */
    public void showReplies(List<com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial.Communication> replies){

        adapter=new CommunicationReplyAdapter(this, replies, type, new CommunicationReplyAdapter.ReplyActionListener() {
            @Override
            public void onArchive(final int position,final com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial.Communication communication) {
                // Archiving asks for confirmation first. Only the Yes button calls deleteReply
                // with the tapped position and message.
                new SweetAlertDialog(CommunicationDetailActivity.this)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(getString(R.string.tc_delete_message))
                        .setConfirmText(getString(R.string.button_yes)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        deleteReply(position,communication);
                    }
                })
                        .setCancelText(getString(R.string.button_no)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                }).show();
            }

            @Override
            public void onReply(int position,com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial.Communication communication) {
                Intent i=new Intent(CommunicationDetailActivity.this,CommunicationComposeActivity.class);
                i.putExtra("is_replay",true);
                if(communication!=null){
                    i.putExtra("detail",new Gson().toJson(communication));
                    // If the message's role_id equals the logged-in teacher's id, the compose type
                    // is the message's staff_type; otherwise it is the sender. For example,
                    // role_id "42" with teacher id "42" sends staff_type, and role_id "7" sends
                    // the sender.
                    if(communication.getRole_id().equalsIgnoreCase(Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId())){
                        i.putExtra("type",communication.getStaff_type());
                    }
                    else{
                        i.putExtra("type",communication.getSender());
                    }
                }
                // Unlike the header reply, this keeps the screen open and waits on request code 11
                // so the thread can reload afterwards.
                startActivityForResult(i,11);
            }
        });
        replyList.setAdapter(adapter);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only compose results with request code 11 are considered. A RESULT_OK carrying
        // is_refresh true reloads the thread when a summary is present.
        if(requestCode==11){
            Log.e("At OnActivity requestCode", String.valueOf(requestCode));
            Log.e("At OnActivity Result", String.valueOf(RESULT_OK));
            Log.e("At Defaault Result", String.valueOf(resultCode));
            if(resultCode==RESULT_OK){
                if(data!=null && data.hasExtra("is_refresh") && data.getBooleanExtra("is_refresh",false)) {
                    if(communication!=null)
                        loadThread();
                    needsRefresh=true;
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every back exit sets RESULT_OK with is_refresh true before the default handling finishes the
     * activity, so the caller always gets a refresh signal after a thread is viewed.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        intent.putExtra("is_refresh",true);
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }
}
