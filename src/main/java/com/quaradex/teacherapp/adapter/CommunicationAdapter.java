package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.TeacherCommunication.Communication;
import com.quaradex.teacherapp.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lists communications with subject, sender, picture, unread count and time. A row tap goes to the
 * listener with the type given at construction.
 */
public class CommunicationAdapter extends RecyclerView.Adapter<CommunicationAdapter.CommunicationViewHolder> {
    String selectedId = "0";
    String currentType = "";
    SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    CommunicationActionListener listener;
    private Context context;
    private List<Communication> communications;

    public interface CommunicationActionListener {
        public void onCommunicationClicked(int position, String type, Communication communication);
    }

    public class CommunicationViewHolder extends RecyclerView.ViewHolder {
        public TextView subjectText;
        public TextView senderText;
        public TextView timeText;
        public TextView typeText;
        public TextView unreadText;
        public ImageView senderImage;
        public ImageView attachIcon;
        public ProgressBar progressBar;
        public RelativeLayout mainLayout;


        public CommunicationViewHolder(View view) {
            super(view);
            subjectText = (TextView) view.findViewById(R.id.tv_communication);
            senderText = (TextView) view.findViewById(R.id.tv_sender);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            typeText = (TextView) view.findViewById(R.id.tv_type);
            unreadText = (TextView) view.findViewById(R.id.tv_unread);
            senderImage = (ImageView) view.findViewById(R.id.img_dp);
            attachIcon = view.findViewById(R.id.imgAttach);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            mainLayout = (RelativeLayout) view.findViewById(R.id.lin_main);
        }
    }


    public CommunicationAdapter(Context context, List<Communication> communications,String currentType, CommunicationActionListener listener) {
        this.communications = communications;
        this.context = context;
        this.listener = listener;
        this.currentType = currentType;

        setHasStableIds(true);
    }

    // Shows only the time for messages from today, otherwise the date
    public String formatTimestamp(Context context, long timestamp) {

        // Same day means the same calendar year and the same day of year, in the default time
        // zone. A message from this day last year shares DAY_OF_YEAR but not YEAR, so it shows a
        // date.
        Calendar messageTime = Calendar.getInstance();
        messageTime.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();

        // "h" has no leading zero, so a message at 9:05 in the morning today shows as 9:05 AM.
        final String timeFormatString = "h:mm aa";
        final String dateTimeFormatString = "dd-MMM-yyyy";

        if (now.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == messageTime.get(Calendar.DAY_OF_YEAR)) {
            return "" + DateFormat.format(timeFormatString, messageTime);
        } else
            return DateFormat.format(dateTimeFormatString, messageTime).toString();
    }

    @Override
    public void onBindViewHolder(final CommunicationViewHolder holder, final int position) {
            Communication communication = communications.get(position);
            holder.subjectText.setText(communication.getSubject());
            // The raw add_date string fills the field first. The parse below then replaces it, or
            // clears it on failure.
            holder.timeText.setText(communication.getAdd_date());

            // unread must be a numeric string. A positive count is shown and the subject goes
            // bold; otherwise the badge is hidden and the subject is plain. A non-numeric value
            // throws NumberFormatException out of this method.
            if(communication.getUnread() != null && Integer.parseInt(communication.getUnread()) > 0){
                holder.unreadText.setText(communication.getUnread());
                holder.subjectText.setTypeface(Typeface.DEFAULT_BOLD);
            }else
            {
                holder.unreadText.setVisibility(View.INVISIBLE);
                holder.subjectText.setTypeface(Typeface.DEFAULT);
            }
            // The attachment icon appears for any non-empty attachment value and is hidden for
            // null or empty.
            if(!TextUtils.isEmpty(communication.getCommunication_attachment())){
                holder.attachIcon.setVisibility(View.VISIBLE);
            }else{
                holder.attachIcon.setVisibility(View.GONE);
            }
            Log.e("Dp Path : ",communication.getSender_dp_path() + communication.getSender_dp());
            holder.senderText.setText(communication.getSendername());
            ImageLoader imageLoader = AppUtils.imageLoader;
            // The picture address is the path and the file name joined with nothing between them,
            // so the path must end with its own separator.
            ImageLoader.getInstance().displayImage(communication.getSender_dp_path() + communication.getSender_dp(), holder.senderImage,new SimpleImageLoadingListener() {
                @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }
                  // The onLoadingComplete override fades the picture in from fully transparent over 450 ms,
                  // slowing toward the end, and hides the spinner.
                  @Override
                  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                      AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                      anim.setDuration(450);
                      anim.setInterpolator(new DecelerateInterpolator());
                      holder.senderImage.startAnimation(anim);
                      holder.progressBar.setVisibility(View.GONE);
                  }

                  // The onLoadingFailed override puts the contactimg placeholder in and also hides the spinner.
                  @Override
                  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                      holder.senderImage.setImageResource(R.drawable.contactimg);
                      holder.progressBar.setVisibility(View.GONE);
                  }
            });

            try {
                Date dateObj = apiDateFormat.parse(communication.getAdd_date());
                String currentTime = timeFormat.format(dateObj);
                Date temp = new Date();
                if(temp.equals(dateObj)) {
                    holder.timeText.setText(currentTime);
                }else{
                    try {
                        dateObj = apiDateFormat.parse(communication.getAdd_date());
                        currentTime = dateFormat.format(dateObj);
                        holder.timeText.setText(currentTime);
                    }catch (Exception e){
                        e.printStackTrace();
                        holder.timeText.setText("");
                    }
                }
                // This is the value that stays on screen. Any parse failure in this block clears
                // the field instead.
                holder.timeText.setText(formatTimestamp(context,dateObj.getTime()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.timeText.setText("");
            }

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position and communication captured at bind time are passed to the
                    // listener as they are.
                    listener.onCommunicationClicked(position,currentType,communication);
                }
            });
    }

    @Override
    public CommunicationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_communication_item, parent, false);
        return new CommunicationViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return communications.size();
    }

    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public int getItemViewType(int position) {
        // Every position is its own view type, so holders are only reused for the same row, and
        // ids match positions.
        return position;
    }
}
