/*
 * Binds communication messages to expandable accordion rows in a RecyclerView, one row per
 * message. onBindViewHolder fills each row's heading, recipient or sender line, formatted
 * timestamp, attachment marker and WebView body. It also sends reply and archive taps, with the
 * row position and message, to the ReplyActionListener given to the constructor. Tapping the
 * attachment icon merges the single attachment and the comma-separated multi attachments into one
 * list and shows it in a DialogPlus dialog through AttachmentAdapter4. The caller's list is
 * shared, and removeItem changes it in place before redrawing every row.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial.Communication;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.riyagayasen.easyaccordion.AccordionViewCommunication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CommunicationReplyAdapter extends RecyclerView.Adapter<CommunicationReplyAdapter.ReplyViewHolder> {

    private List<Communication> items;
    private Context context;
    String parentId="0";
    String  currentId="";
    /**
     * Server timestamps are parsed with this 24-hour pattern and shown through
     * displayDateTimeFormat in 12-hour form with AM/PM, so hour 14 is shown as 02 PM.
     */
    SimpleDateFormat isoDateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat displayDateTimeFormat=new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
    ReplyActionListener listener;

    /**
     * The caller's list is kept by reference, so removeItem and any outside change act on the same
     * list. Stable ids are turned on, and getItemId returns the position as the id.
     */
    public CommunicationReplyAdapter(Context context, List<Communication> items, String currentId, ReplyActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener=listener;
        this.currentId=currentId;
        setHasStableIds(true);
    }

    /**
     * The item is removed from the shared list and notifyDataSetChanged is called instead of a
     * positional notification. Every row is then rebound, so the positions captured by the click
     * listeners match the shortened list again.
     */
    public void removeItem(int position){
        Log.e("Remove Item Position : ",""+position);
        this.items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reply_communication, parent, false);
        return new ReplyViewHolder(view);
    }

    /**
     * position is final because the reply, archive and attachment listeners capture it, and they
     * report the position the row had when it was last bound.
     */
    @Override
    public void onBindViewHolder(ReplyViewHolder holder, final int position) {
        final Communication communication=items.get(position);

       // A reply_id of "0" marks an original message, which shows its bare subject. Any other
       // value wraps the subject in the tc_item_reply_name format, and this is done for both the
       // subject view and the accordion heading.
       if(communication.getReply_id().equals("0")){
           holder.subjectView.setText(communication.getSubject());
           holder.accordionView.setHeadingString(communication.getSubject());
       }else{
           holder.subjectView.setText(String.format(
                   context.getString(R.string.tc_item_reply_name),communication.getSubject()));
           holder.accordionView.setHeadingString(String.format(
                   context.getString(R.string.tc_item_reply_name),communication.getSubject()));
       }

        // The collapsed sub-heading shows the message HTML converted to plain text, while the full
        // HTML goes to the WebView further down.
        holder.accordionView.setSubHeadingString(Html.fromHtml(communication.getMessage()).toString());

       // Only the first row starts expanded, and every other row is explicitly collapsed on each
       // bind.
       if(position==0){
           holder.accordionView.setExpanded(true);
       }else{
           holder.accordionView.setExpanded(false);
       }

        // Receiver names arrive as one comma-separated string, and the number of pieces decides
        // how the recipient line reads.
        String[] recievers=new String[communication.getReceivername().split(",").length];
        recievers=communication.getReceivername().split(",");
        // messages sent by the logged-in teacher show their recipients
        if(communication.getRole_id().
                equalsIgnoreCase(Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId())){
            holder.typeView.setText(context.getString(R.string.tc_item_reply_to));
            // With several recipients only a count is shown: "A,B,C" splits into 3 pieces and
            // fills tc_item_number_recipients with "3". A single name is shown as it was received.
            if(recievers.length>1){
                holder.senderView.setText(String.format(
                        context.getString(R.string.tc_item_number_recipients),String.valueOf(recievers.length)));
            }else{
                holder.senderView.setText(communication.getReceivername());
            }

        }else{
            // Messages from anyone else show the sender's name under the "from" label.
            holder.typeView.setText(context.getString(R.string.tc_item_reply_from));
            holder.senderView.setText(communication.getSendername());
        }

        // timeStamp stays empty when add_date fails to parse, so the time view is set to an empty
        // string rather than keeping earlier text.
        String timeStamp="";
        try {
            Date dateAdded=isoDateTimeFormat.parse(communication.getAdd_date());
            timeStamp=displayDateTimeFormat.format(dateAdded);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.timeView.setText(timeStamp);

        // A row counts as having attachments when either the single attachment field or the multi
        // field is non-empty. The same test sets the accordion's attachment flag here and the
        // icon's visibility below.
        if((communication.getCommunication_attachment()!=null &&
                !TextUtils.isEmpty(communication.getCommunication_attachment()))
                ||
                (communication.getCommunication_attachment_multi()!=null &&
                        !communication.getCommunication_attachment_multi().equalsIgnoreCase(""))){
            holder.accordionView.setshowAttachment(true);
        }else{
            holder.accordionView.setshowAttachment(false);
        }


        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the position and message. This adapter does not change its own
                // list on reply.
                listener.onReply(position,communication);
            }
        });


        if((communication.getCommunication_attachment()!=null &&
                !TextUtils.isEmpty(communication.getCommunication_attachment()))
                ||
                (communication.getCommunication_attachment_multi()!=null &&
                        !communication.getCommunication_attachment_multi().equalsIgnoreCase(""))){

            holder.attachmentIcon.setVisibility(View.VISIBLE);
        }else{
            holder.attachmentIcon.setVisibility(View.GONE);
        }

        // The file list is built when the icon is tapped, not at bind time. It takes the single
        // attachment first and then each comma-separated multi entry, so single "a" plus multi
        // "b,c" gives three entries. These are passed with baseUrl plus "dl/cm/" to
        // AttachmentAdapter4.
        holder.attachmentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<String > filelist=new ArrayList<>();
                String baseUrl = AuthApiClient.baseUrl + "dl/cm/";
                if((communication.getCommunication_attachment()!=null &&
                        !TextUtils.isEmpty(communication.getCommunication_attachment()))
                        ){
                    filelist.add(communication.getCommunication_attachment());

                }


                if(communication.getCommunication_attachment_multi()!=null &&

                        !communication.getCommunication_attachment_multi().equals("")) {

                    filelist.addAll(new ArrayList<>(Arrays.asList(communication.
                            getCommunication_attachment_multi()
                            .split(","))));
                }

                ViewHolder layout = new ViewHolder(R.layout.communication_attachment_dialog);

                // The only click this dialog listener handles is tv_cancel, which dismisses the
                // dialog; other clicks inside the content fall through.
                DialogPlus builder = DialogPlus.newDialog(context)
                        .setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(layout)
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener((builder1, clickedView) -> {
                            int id=clickedView.getId();

                            switch (id){
                                case R.id.tv_cancel:
                                    builder1.dismiss();
                                    break;
                            }

                        })
                        .setCancelable(true)
                        .create();
                // The list view is looked up in the created dialog. When no file names were
                // collected it is hidden instead of getting an adapter.
                RecyclerView attachmentList=(RecyclerView) builder.findViewById(R.id.attachlist);
                RecyclerView.Adapter<AttachmentAdapter4.AttachmentViewHolder> adapter;
                if(filelist.size()>0){
                    adapter=new AttachmentAdapter4(context,filelist,baseUrl);
                    attachmentList.setLayoutManager(new LinearLayoutManager(context));
                    attachmentList.setItemAnimator(new DefaultItemAnimator());
                    attachmentList.setHasFixedSize(false);
                    attachmentList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else{
                    attachmentList.setVisibility(View.GONE);
                }

                builder.show();
            }
        });


        // The message is wrapped in a minimal HTML page and base64-encoded, so loadData receives
        // it with the "base64" encoding and does not read characters such as '#' or '%' in the
        // markup as URL syntax.
        String base64 = Base64.encodeToString(
                ("<html><body>" + communication.getMessage() + "</body></html>").getBytes(),
                Base64.NO_PADDING);
        holder.dataWebView.loadData(base64, "text/html", "base64");

        holder.archiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Archive taps report the bound position, which the caller can pass to removeItem
                // to drop the row.
                listener.onArchive(position,communication);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void setHasStableIds(boolean setHasStableIds) {
        super.setHasStableIds(setHasStableIds);
    }

    /**
     * Ids equal positions, so an item's id shifts when an earlier item is removed. removeItem's
     * full notifyDataSetChanged rebinds every row after such a shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position has its own view type, so a pooled holder is only handed back to the position
     * it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches each row's views once, when the holder is created, for reuse on every bind.
     */
    public class ReplyViewHolder extends  RecyclerView.ViewHolder{
        TextView subjectView,senderView,timeView,replyView,archiveTextView,typeView;
        WebView dataWebView;
        ImageView attachmentIcon;
        AccordionViewCommunication accordionView;
        RelativeLayout contentLayout;
        LinearLayout archiveLayout;

        SimpleDateFormat isoDateTimeFormat=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat displayDateTimeFormat=new SimpleDateFormat("dd-MMM-yyyy hh:mm a");

        String text="";

        public ReplyViewHolder(View itemView) {
            super(itemView);

            contentLayout=(RelativeLayout) itemView.findViewById(R.id.lin_content);
            subjectView=(TextView) itemView.findViewById(R.id.tv_subject);
            senderView=(TextView) itemView.findViewById(R.id.tv_sender);
            timeView=(TextView) itemView.findViewById(R.id.tv_time);
            replyView=(TextView) itemView.findViewById(R.id.tv_reply);
            archiveTextView=(TextView) itemView.findViewById(R.id.tv_archive);
            typeView=(TextView) itemView.findViewById(R.id.tv_type);
            dataWebView=(WebView) itemView.findViewById(R.id.tv_data);
            attachmentIcon=(ImageView) itemView.findViewById(R.id.img_attache);
            accordionView=(AccordionViewCommunication) itemView.findViewById(R.id.accor_main);
            archiveLayout=(LinearLayout) itemView.findViewById(R.id.lin_archive);


        }
    }

    /**
     * Both callbacks receive the position as of the last bind and the message shown at that
     * position.
     */
    public interface ReplyActionListener{
        void onReply(int position,Communication communication);

        void onArchive(int position,Communication communication);
    }
}
