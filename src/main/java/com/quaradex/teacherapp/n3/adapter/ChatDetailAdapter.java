/*
 * Renders a chat conversation in a RecyclerView by mapping each MessageItem to one of ten row
 * layouts, based on its messageType and on whether senderId matches the current user.
 * getItemViewType picks a layout code, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills text rows itself or hands image, video and document rows to bindImage,
 * bindVideo and bindDocument. Those binders look for the media file on local storage and choose
 * one of three displays: the file, an upload state or a download state. Taps go back to the host
 * through ChatActionListener. The host pushes download and upload changes in through
 * updateMessage, onDownloadUpdate and setDownloadProgress, which edit the shared item list in
 * place and rebind only the matching row.
 */
package com.quaradex.teacherapp.n3.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.chatmodule.roomdb.repository.MemberRepository;
import com.google.firebase.storage.StorageReference;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Keeps the caller's list by reference, not a copy. The update methods and the media binders write
 * straight into the MessageItem objects the caller holds, so the caller sees those changes too.
 */
public class ChatDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MessageItem> items;
    /**
     * Compared with senderId to choose between other-user (left) and own (right) layouts, and to
     * write "You" in group notices. Because equals is called on it, it must not be null.
     */
    private String currentUserId;
    private Context context;
    /**
     * Turns sender and member ids into the display names used in name headers and group notices.
     */
    private MemberRepository nameResolver;
    /**
     * Receives every tap on media, cancel, download and retry controls. It is called without a
     * null check, so a listener must be supplied.
     */
    ChatActionListener listener;
    private String logTag = "ChatDetailListAdatper";
    /**
     * The four bubble types. A row shows its sender name again when the previous row's type is not
     * in this list, so a bubble that follows a group notice or the unread marker always repeats
     * the name.
     */
    List<String> typeNames = new ArrayList<>();
    private int thumbSize = 0;

    public ChatDetailAdapter(Context context, List<MessageItem> items, MemberRepository nameResolver, StorageReference storage, String currentUserId, ChatActionListener listener) {
        this.items = items;
        this.context = context;
        this.currentUserId = currentUserId;
        this.nameResolver = nameResolver;
        this.listener = listener;
        // getDimension returns a float pixel value, and the cast drops the fraction, so 472.5
        // becomes 472.
        thumbSize = (int) context.getResources().getDimension(R.dimen._180sdp);
        // Only membership is tested, so the order of these entries has no effect.
        typeNames.add("message");
        typeNames.add("image");
        typeNames.add("video");
        typeNames.add("document");
    }

    /**
     * Callbacks to the host. pos is the adapter position captured when the row was last bound, not
     * the position at the time of the tap.
     */
    public interface ChatActionListener {
        /**
         * type is "image" or "video", or for documents the mediaFormat without its dot. file is
         * the local copy found in the sent or download directory.
         */
        void onMediaClick(int pos, String type, File file);

        /**
         * Fired from the progress/cancel area of a media row that shows a download state, after
         * the row has already gone back to showing its download icon.
         */
        void onDownloadRequested(int pos, MessageItem item);

        /**
         * Fired when the download icon is tapped, after the row has already switched to its
         * progress look.
         */
        void onDownloadStarted(int pos, MessageItem item);

        /**
         * Fired from the retry label, which is shown only on own media rows whose uploadStatus is
         * 2.
         */
        void onResendRequested(int pos, MessageItem item);
    }

    /**
     * Maps each code from getItemViewType to a layout. The even codes 0, 2, 6 and 8 are other
     * users' text, image, video and document bubbles, and the odd codes 1, 3, 7 and 9 are the
     * current user's. Code 4 is a centred group notice and 5 is the unread marker. Any other code
     * falls back to the own-text layout, which keeps the final cast in onBindViewHolder valid.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 4) {
            return new MessageMiddleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message_middle, parent, false));
        } else if (viewType == 5) {
            return new ChatDetailAdapter.UnreadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message_unread_count, parent, false));
        } else if (viewType == 2) {
            // The left and right image layouts share ImageViewHolder. RecyclerView still pools
            // them apart because their view type codes differ, so a left holder is never reused
            // for a right row.
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_image_left, parent, false));
        } else if (viewType == 3) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_image_right, parent, false));
        } else if (viewType == 6) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_video_left, parent, false));
        } else if (viewType == 7) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_video_right, parent, false));
        } else if (viewType == 8) {
            return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_document_left, parent, false));
        } else if (viewType == 9) {
            return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_document_right, parent, false));
        } else if (viewType == 0) {
            return new MessageLeftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message_left, parent, false));
        } else if (viewType == 1) {
            return new MessageRightViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message_right, parent, false));
        } else {
            return new MessageRightViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message_right, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    /**
     * Checks messageType first and the sender second. For example, "video" from another user gives
     * 6 and from the current user gives 7. "added", "left_group" and any other unnamed type give
     * 4. A null or empty type is treated as plain text, giving 1 or 0. A null senderId counts as
     * another user, because equals on currentUserId returns false for it.
     */
    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).messageType;
        boolean isMe = currentUserId.equals(items.get(position).senderId);
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("unread_count")) {
                return 5;
            } else if (type.equals("image")) {
                return isMe ? 3 : 2;
            } else if (type.equals("video")) {
                return isMe ? 7 : 6;
            } else if (type.equals("document")) {
                return isMe ? 9 : 8;
            } else if (type.equals("message")) {
                return isMe ? 1 : 0;
            } else {
                return 4;
            }
        }
        return isMe ? 1 : 0;
    }

    /**
     * Dispatches on the holder's class, not on the view type code. Every instanceof check must
     * come before the final else, which assumes that any remaining holder is a
     * MessageRightViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageItem item = items.get(position);
        if (holder instanceof MessageMiddleViewHolder) {
            MessageMiddleViewHolder middleHolder = (MessageMiddleViewHolder) holder;
            if (!TextUtils.isEmpty(item.messageType)) {
                // The actor named in the notice: "You" when the current user sent it, otherwise
                // the resolved name of senderId.
                String userName;
                if (currentUserId.equals(item.senderId)) {
                    userName = "You";
                } else {
                    userName = nameResolver.resolveUserId(item.senderId);
                }

                // message holds the group name. unescapeJava turns stored escape sequences, such
                // as a backslash followed by n, into real characters, and the name is then wrapped
                // in double quotes.
                if (item.messageType.equals("create_group")) {
                    middleHolder.messageView.setText(userName + " created group \"" + StringEscapeUtils.unescapeJava(item.message) + "\"");
                } else if (item.messageType.equals("added")) {
                    // An "added" notice needs at least one entry in messageInfo.members. With
                    // several entries, the current user is taken out and put first as "You, ", and
                    // the rest are joined with commas. For example, members [me, u2, u3] from
                    // another sender read "<sender> added You, " followed by the names
                    // filterExistingUsers returns for [u2, u3].
                    if (item.messageInfo.members.size() > 1) {
                        // Work on a copy so that rebinding does not alter the stored member list
                        ArrayList<String> addedIds = new ArrayList<>(item.messageInfo.members);
                        // remove(Object) deletes only the first matching id and reports whether
                        // one was found. That result alone decides whether the "You, " prefix
                        // appears.
                        boolean isContain = addedIds.remove(currentUserId);
                        middleHolder.messageView.setText(userName + " added " + (isContain ? "You, " : "") + android.text.TextUtils.join(", ", nameResolver.filterExistingUsers(addedIds)));
                    } else {
                        // A single member is named directly, as "You" or its resolved name,
                        // without going through filterExistingUsers.
                        if (currentUserId.equals(item.messageInfo.members.get(0))) {
                            middleHolder.messageView.setText(userName + " added " + "You");
                        } else {
                            middleHolder.messageView.setText(userName + " added " + nameResolver.resolveUserId(item.messageInfo.members.get(0)));
                        }
                    }
                } else if (item.messageType.equals("removed")) {
                    // Only the first id in members is named, even when the list holds more than
                    // one.
                    if (currentUserId.equals(item.messageInfo.members.get(0))) {
                        middleHolder.messageView.setText(userName + " removed " + "You");
                    } else {
                        middleHolder.messageView.setText(userName + " removed " + nameResolver.resolveUserId(item.messageInfo.members.get(0)));
                    }
                } else if (item.messageType.equals("left_group")) {
                    middleHolder.messageView.setText(userName + " left");
                }
            }
        } else if (holder instanceof ChatDetailAdapter.UnreadViewHolder) {
            // The unread marker's label comes straight from the item's message text, so the count
            // must be stored there as display text.
            ChatDetailAdapter.UnreadViewHolder unreadHolder = (ChatDetailAdapter.UnreadViewHolder) holder;
            unreadHolder.unreadCountView.setText(item.getMessage());
            Log.d(logTag, "onBindViewHolder: ViewHolderUnread ----------------------------->>> " + item.getMessage());
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            bindImage(context, imageViewHolder, items.get(position), position);
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            bindVideo(context, videoViewHolder, items.get(position), position);
        } else if (holder instanceof DocumentViewHolder) {
            DocumentViewHolder documentViewHolder = (DocumentViewHolder) holder;
            bindDocument(context, documentViewHolder, items.get(position), position);
        } else if (holder instanceof MessageLeftViewHolder) {
            // Another user's text bubble. The message is unescaped the same way as group names, so
            // stored escape sequences display as real characters.
            MessageLeftViewHolder leftHolder = (MessageLeftViewHolder) holder;
            leftHolder.titleView.setText(StringEscapeUtils.unescapeJava(item.getMessage()));
            leftHolder.dateView.setText(FormatUtils.formatTime(item.getTimestamp()));
            // Name header rule, shared with the media rows: show the name on the first row, after
            // a non-bubble row, or when the sender changes, and hide it for a run of messages from
            // the same sender. For example, if row 3 is the unread marker and rows 4 and 5 are
            // both from u2, row 4 shows the name ("unread_count" is not in typeNames) and row 5
            // hides it.
            if (position > 0) {
                // A previous row whose type is null also counts as a non-bubble, because typeNames
                // holds only the four non-null names. That makes the name show even though such a
                // row is drawn as a text bubble.
                if (!typeNames.contains(items.get(position - 1).messageType)) {
                    leftHolder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                    leftHolder.nameView.setVisibility(View.VISIBLE);
                } else if (item.getSenderId().equals(items.get(position - 1).getSenderId())) {
                    leftHolder.nameView.setVisibility(View.GONE);
                } else {
                    leftHolder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                    leftHolder.nameView.setVisibility(View.VISIBLE);
                }
            } else {
                leftHolder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                leftHolder.nameView.setVisibility(View.VISIBLE);
            }
        } else {
            // The current user's text bubble has no name header, and nameView is left as it is.
            MessageRightViewHolder rightHolder = (MessageRightViewHolder) holder;
            rightHolder.titleView.setText(StringEscapeUtils.unescapeJava(item.getMessage()));
            rightHolder.dateView.setText(FormatUtils.formatTime(item.getTimestamp()));
        }
    }

    /**
     * Fills a photo row in three stages: caption and time, the sender header for other users'
     * photos, then the media state. If mediaInfo or mediaPath is missing, it only hides the
     * download controls and sets the "url not exist" text. Otherwise it works out the local file
     * name and picks one of three displays: the device copy of an own sent photo, a finished
     * download, or a placeholder with a download state.
     */
    private void bindImage(Context context, ImageViewHolder holder, MessageItem item, int position) {
        // nameView first shows the caption text. For other users' photos, the header logic below
        // may replace it with the sender name or hide it. For own photos it keeps the caption.
        holder.nameView.setText(StringEscapeUtils.unescapeJava(item.getMessage()));
        holder.dateView.setText(FormatUtils.formatTime(item.getTimestamp()));
        // Cleared first so that a recycled row never shows the previous item's size when this item
        // has no media.
        holder.sizeView.setText("");
        if (!item.getSenderId().equals(currentUserId)) {
            if (position > 0) {
                if (!typeNames.contains(items.get(position - 1).messageType)) {
                    holder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                    holder.nameView.setVisibility(View.VISIBLE);
                } else if (item.getSenderId().equals(items.get(position - 1).getSenderId())) {
                    holder.nameView.setVisibility(View.GONE);
                } else {
                    holder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                    holder.nameView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                holder.nameView.setVisibility(View.VISIBLE);
            }
        }

        if (item.mediaInfo != null && !TextUtils.isEmpty(item.mediaInfo.mediaPath)) {
            // For example, a mediaSize of "1.2 MB" shows "1.2 MB • Photo", and a null size leaves
            // the label empty.
            holder.sizeView.setText(item.mediaInfo.mediaSize != null ? item.mediaInfo.mediaSize + " • Photo" : "");
            // The local file name is the last path segment, so a mediaPath of "chat/g1/pic_7.jpg"
            // gives "pic_7.jpg". That name is looked up in both the sent directory and the
            // download directory.
            String[] media_array = item.mediaInfo.mediaPath.split("/");
            Log.d(logTag, "onBindViewHolder: media_array --->>>" + media_array[media_array.length - 1]);
            String fileName = media_array[media_array.length - 1];
            File fileDownload = new File(FormatUtils.getDownloadDirectory(context), fileName);
            File fileSent = new File(FormatUtils.getSentDirectory(context), fileName);
            // A thumbnail tap opens the sent copy if it exists with a nonzero length. Otherwise it
            // opens the downloaded copy, but only when the item records a finished download (a
            // nonzero id and status 3) and the file exists. In any other case the tap does
            // nothing. The disk check runs at tap time, against the files captured here.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileSent.exists() && fileSent.length() > 0) {
                        listener.onMediaClick(position, "image", fileSent);
                    } else if (item.mediaInfo.downloadId != 0 && item.mediaInfo.downloadStatus == 3) {
                        if (fileDownload.exists()) {
                            listener.onMediaClick(position, "image", fileDownload);
                        }
                    }
                }
            });

            // Own rows start with the upload controls hidden, so the download branches below never
            // show a stale spinner or retry label left over from a recycled holder.
            if (item.getSenderId().equals(currentUserId)) {
                holder.uploadingProgressBar.setVisibility(View.GONE);
                holder.retryView.setVisibility(View.GONE);
            }
            // An own photo that is still on the device is shown from the sent directory. Its
            // download controls are hidden, and uploadStatus alone drives the spinner and the
            // retry label.
            if (item.getSenderId().equals(currentUserId) && fileSent.exists() && fileSent.length() > 0) {
                // The placeholder and the error image are both chat_placeholder. CenterCrop runs
                // first, then RoundedCorners with the _4sdp dimension, and DiskCacheStrategy.ALL
                // caches both the source and the transformed result.
                Glide.with(context).load(fileSent).apply(new RequestOptions()
                        .placeholder(R.drawable.chat_placeholder)
                        .error(R.drawable.chat_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp)))).into(holder.thumbView);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.cancelProgressLayout.setVisibility(View.GONE);
                holder.progressTextView.setText("Send from device...");
                // An uploadStatus of 1 shows the spinner, 2 shows the retry label, and any other
                // value hides both.
                switch (item.mediaInfo.uploadStatus) {
                    case 1: //uploading
                        holder.uploadingProgressBar.setVisibility(View.VISIBLE);
                        holder.retryView.setVisibility(View.GONE);
                        break;
                    case 2: //failed upload
                        holder.uploadingProgressBar.setVisibility(View.GONE);
                        holder.retryView.setVisibility(View.VISIBLE);
                        // The retry listener is set only in this case. In every other state
                        // retryView is hidden, so a listener left on a recycled view cannot be
                        // reached.
                        holder.retryView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onResendRequested(position, item);
                            }
                        });
                        break;
                    default: //no upload in progress
                        holder.uploadingProgressBar.setVisibility(View.GONE);
                        holder.retryView.setVisibility(View.GONE);
                        break;
                }
            } else if (item.mediaInfo.downloadId != 0 && item.mediaInfo.downloadStatus == 3 && fileDownload.exists()) { //completed normal
                Glide.with(context).load(fileDownload).apply(new RequestOptions()
                        .placeholder(R.drawable.chat_placeholder)
                        .error(R.drawable.chat_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp)))).into(holder.thumbView);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.cancelProgressLayout.setVisibility(View.GONE);
                holder.progressTextView.setText("Completed...");
            } else {
                // Loading the placeholder through Glide replaces any request still pending on this
                // view, so a recycled row cannot later receive the previous item's image.
                Glide.with(context)
                        .load(R.drawable.chat_placeholder).apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp))))
                        .into(holder.thumbView);
                // downloadStatus codes: 0 none, 1 downloading, 2 paused, 3 completed, 4 deleted on
                // the server. Only 1 shows the progress/cancel area. Case 4 hides both controls,
                // so no download can be started from this row.
                switch (item.mediaInfo.downloadStatus) {
                    case 0:  //none
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("None ...");
                        break;
                    case 1: //downloading
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.cancelProgressLayout.setVisibility(View.VISIBLE);
                        holder.progressTextView.setText("Downloading ...");
                        break;
                    case 2: //paused
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("Paused ...");
                        break;
                    case 3:  //completed but file not exist
                        // Reaching case 3 here means the downloaded file is missing, so downloadId
                        // is cleared on the shared item. The thumbnail tap test then fails until
                        // an update sets a new id.
                        item.mediaInfo.downloadId = 0;
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("Completed Not Exist ...");
                        break;
                    case 4:  //deleted from server
                        // Clearing the id here also makes the thumbnail tap test fail for this
                        // row.
                        item.mediaInfo.downloadId = 0;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("Image deleted from server ...");
                        break;
                }
                // The cancel area returns the row to its icon state at once, then reports to the
                // host through onDownloadRequested.
                holder.cancelProgressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        listener.onDownloadRequested(position, item);
                    }
                });
                // The download icon switches the row to its progress look and calls
                // onDownloadStarted, through onImageDownloadClick.
                holder.downloadIcon.setOnClickListener(view -> {
                    onImageDownloadClick(holder, position, item, view);
                });
            }
        } else { //no media url
            // With no media path, there is nothing to download or open, so both controls are
            // hidden and no tap listeners are set.
            holder.cancelProgressLayout.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressTextView.setText("Image url not exist...");
        }
    }

    /**
     * Follows the same flow as bindImage, with "video" as the media type and a play icon that is
     * shown only when a playable copy is on disk. Unlike bindImage, own rows hide nameView here,
     * so the caption set first is never seen on them.
     */
    private void bindVideo(Context context, VideoViewHolder holder, MessageItem item, int position) {
        holder.nameView.setText(StringEscapeUtils.unescapeJava(item.getMessage()));
        holder.dateView.setText(FormatUtils.formatTime(item.getTimestamp()));
        holder.sizeView.setText("");
        if (!item.getSenderId().equals(currentUserId)) {
            if (position > 0) {
                if (!typeNames.contains(items.get(position - 1).messageType)) {
                    holder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                    holder.nameView.setVisibility(View.VISIBLE);
                } else if (item.getSenderId().equals(items.get(position - 1).getSenderId())) {
                    holder.nameView.setVisibility(View.GONE);
                } else {
                    holder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                    holder.nameView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                holder.nameView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        if (item.mediaInfo != null && !TextUtils.isEmpty(item.mediaInfo.mediaPath)) {
            // For example, a mediaSize of "8 MB" shows "8 MB • Video", and a null size leaves the
            // label empty.
            holder.sizeView.setText(item.mediaInfo.mediaSize != null ? item.mediaInfo.mediaSize + " • Video" : "");
            // The local file name is the last segment of mediaPath, looked up in the sent and
            // download directories just as for photos.
            String[] media_array = item.mediaInfo.mediaPath.split("/");
            Log.d(logTag, "onBindViewHolder: media_array --->>>" + media_array[media_array.length - 1]);
            String fileName = media_array[media_array.length - 1];
            File fileDownload = new File(FormatUtils.getDownloadDirectory(context), fileName);
            File fileSent = new File(FormatUtils.getSentDirectory(context), fileName);
            // Tapping the thumbnail follows the same rule as for photos: the sent copy first, then
            // a finished download that still exists, otherwise nothing.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileSent.exists() && fileSent.length() > 0) {
                        listener.onMediaClick(position, "video", fileSent);
                    } else if (item.mediaInfo.downloadId != 0 && item.mediaInfo.downloadStatus == 3) {
                        if (fileDownload.exists()) {
                            listener.onMediaClick(position, "video", fileDownload);
                        }
                    }
                }
            });
            // The play icon repeats the thumbnail rule, so both controls open the same file.
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileSent.exists() && fileSent.length() > 0) {
                        listener.onMediaClick(position, "video", fileSent);
                    } else if (item.mediaInfo.downloadId != 0 && item.mediaInfo.downloadStatus == 3) {
                        if (fileDownload.exists()) {
                            listener.onMediaClick(position, "video", fileDownload);
                        }
                    }
                }
            });

            // Own rows start with the upload controls hidden, so a recycled holder shows no stale
            // spinner or retry label.
            if (item.getSenderId().equals(currentUserId)) {
                holder.uploadingProgressBar.setVisibility(View.GONE);
                holder.retryView.setVisibility(View.GONE);
            }
            // An own video that is still on the device shows its frame from the sent file with the
            // play icon, and uploadStatus drives the spinner and the retry label.
            if (item.getSenderId().equals(currentUserId) && fileSent.exists() && fileSent.length() > 0) {
                Glide.with(context).load(fileSent).apply(new RequestOptions()
                        .placeholder(R.drawable.chat_placeholder)
                        .error(R.drawable.chat_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp)))).into(holder.thumbView);
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.cancelProgressLayout.setVisibility(View.GONE);
                holder.progressTextView.setText("Send from device...");
                // An uploadStatus of 1 shows the spinner, 2 shows retry, and any other value hides
                // both.
                switch (item.mediaInfo.uploadStatus) {
                    case 1: //uploading
                        holder.uploadingProgressBar.setVisibility(View.VISIBLE);
                        holder.retryView.setVisibility(View.GONE);
                        break;
                    case 2: //failed upload
                        holder.uploadingProgressBar.setVisibility(View.GONE);
                        holder.retryView.setVisibility(View.VISIBLE);
                        holder.retryView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onResendRequested(position, item);
                            }
                        });
                        break;
                    default: //no upload in progress
                        holder.uploadingProgressBar.setVisibility(View.GONE);
                        holder.retryView.setVisibility(View.GONE);
                        break;
                }
            } else if (item.mediaInfo.downloadId != 0 && item.mediaInfo.downloadStatus == 3 && fileDownload.exists()) { //completed normal
                Glide.with(context).load(fileDownload).apply(new RequestOptions()
                        .placeholder(R.drawable.chat_placeholder)
                        .error(R.drawable.chat_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp)))).into(holder.thumbView);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.cancelProgressLayout.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.progressTextView.setText("Completed...");
            } else {
                // With no local copy, the play icon is hidden so that only the download controls
                // remain.
                holder.playIcon.setVisibility(View.GONE);
                Glide.with(context)
                        .load(R.drawable.chat_placeholder).apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp))))
                        .into(holder.thumbView);
                // Uses the same downloadStatus codes and visibility as the photo row. Cases 3 and
                // 4 clear downloadId on the shared item, so later taps do nothing.
                switch (item.mediaInfo.downloadStatus) {
                    case 0:  //none
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("None ...");
                        break;
                    case 1: //downloading
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.cancelProgressLayout.setVisibility(View.VISIBLE);
                        holder.progressTextView.setText("Downloading ...");
                        break;
                    case 2: //paused
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("Paused ...");
                        break;
                    case 3:  //completed but file not exist
                        item.mediaInfo.downloadId = 0;
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("Completed Not Exist ...");
                        break;
                    case 4:  //deleted from server
                        item.mediaInfo.downloadId = 0;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("Image deleted from server ...");
                        break;
                }
                // Canceling also keeps the play icon hidden, because no copy is available yet.
                holder.cancelProgressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.playIcon.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        listener.onDownloadRequested(position, item);
                    }
                });
                // The download icon switches the row to its progress look and calls
                // onDownloadStarted, through onVideoDownloadClick.
                holder.downloadIcon.setOnClickListener(view -> {
                    onVideoDownloadClick(holder, position, item, view);
                });
            }
        } else { //no media url
            // With no media path, the play, download and progress controls are all hidden and no
            // tap listeners are set.
            holder.playIcon.setVisibility(View.GONE);
            holder.cancelProgressLayout.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressTextView.setText("Image url not exist...");
        }
    }

    /**
     * Follows the same flow as bindImage but without a thumbnail. docNameView shows mediaName, the
     * size line adds the format, and taps on documentLayout open the file with the format as its
     * type. As in bindVideo, own rows hide nameView.
     */
    private void bindDocument(Context context, DocumentViewHolder holder, MessageItem item, int position) {
        holder.nameView.setText(StringEscapeUtils.unescapeJava(item.getMessage()));
        holder.dateView.setText(FormatUtils.formatTime(item.getTimestamp()));
        // Both labels are cleared first so that a row without media shows nothing left over from
        // the recycled item.
        holder.docNameView.setText("");
        holder.sizeView.setText("");
        if (!item.getSenderId().equals(currentUserId)) {
            if (position > 0) {
                if (!typeNames.contains(items.get(position - 1).messageType)) {
                    holder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                    holder.nameView.setVisibility(View.VISIBLE);
                } else if (item.getSenderId().equals(items.get(position - 1).getSenderId())) {
                    holder.nameView.setVisibility(View.GONE);
                } else {
                    holder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                    holder.nameView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.nameView.setText(nameResolver.resolveUserId(item.getSenderId()));
                holder.nameView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        if (item.mediaInfo != null && !TextUtils.isEmpty(item.mediaInfo.mediaPath)) {
            holder.docNameView.setText(item.mediaInfo.mediaName);
            // For example, a size of "340 KB" and a format of ".pdf" give "340 KB • pdf". A null
            // size drops both the size and the bullet, and a null format drops the type, so when
            // both are null the label is empty.
            holder.sizeView.setText((item.mediaInfo.mediaSize == null ? "" : item.mediaInfo.mediaSize + " • ") + (item.mediaInfo.mediaFormat != null ? item.mediaInfo.mediaFormat.replace(".", "") : ""));
            String[] media_array = item.mediaInfo.mediaPath.split("/");
            Log.d(logTag, "onBindViewHolder: media_array --->>>" + media_array[media_array.length - 1]);
            String fileName = media_array[media_array.length - 1];
            // The same two candidate locations as for photos and videos, keyed by the last segment
            // of mediaPath.
            File fileDownload = new File(FormatUtils.getDownloadDirectory(context), fileName);
            File fileSent = new File(FormatUtils.getSentDirectory(context), fileName);
            holder.documentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileSent.exists() && fileSent.length() > 0) {
                        // As in the size label, a null format gives an empty type. The format
                        // without its dot is passed as the type.
                        listener.onMediaClick(position, item.mediaInfo.mediaFormat != null ? item.mediaInfo.mediaFormat.replace(".", "") : "", fileSent);
                    } else if (item.mediaInfo.downloadId != 0 && item.mediaInfo.downloadStatus == 3) {
                        if (fileDownload.exists()) {
                            listener.onMediaClick(position, item.mediaInfo.mediaFormat != null ? item.mediaInfo.mediaFormat.replace(".", "") : "", fileDownload);
                        }
                    }
                }
            });

            // Own rows start with the upload controls hidden before the branch below decides what
            // to show.
            if (item.getSenderId().equals(currentUserId)) {
                holder.uploadingProgressBar.setVisibility(View.GONE);
                holder.retryView.setVisibility(View.GONE);
            }
            // An own document that is still on the device: the download controls are hidden, and
            // uploadStatus 1 shows the spinner while 2 shows retry.
            if (item.getSenderId().equals(currentUserId) && fileSent.exists() && fileSent.length() > 0) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.cancelProgressLayout.setVisibility(View.GONE);
                holder.progressTextView.setText("Send from device...");
                switch (item.mediaInfo.uploadStatus) {
                    case 1: //uploading
                        holder.uploadingProgressBar.setVisibility(View.VISIBLE);
                        holder.retryView.setVisibility(View.GONE);
                        break;
                    case 2: //failed upload
                        holder.uploadingProgressBar.setVisibility(View.GONE);
                        holder.retryView.setVisibility(View.VISIBLE);
                        holder.retryView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onResendRequested(position, item);
                            }
                        });
                        break;
                    default: //no upload in progress
                        holder.uploadingProgressBar.setVisibility(View.GONE);
                        holder.retryView.setVisibility(View.GONE);
                        break;
                }
            } else if (item.mediaInfo.downloadId != 0 && item.mediaInfo.downloadStatus == 3 && fileDownload.exists()) { //completed normal
                holder.downloadIcon.setVisibility(View.GONE);
                holder.cancelProgressLayout.setVisibility(View.GONE);
                holder.progressTextView.setText("Completed...");
            } else {
                switch (item.mediaInfo.downloadStatus) {
                    case 0:  //none
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("None ...");
                        break;
                    case 1: //downloading
                        // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so the
                        // views around it stay in place during a download. onDocumentDownloadClick
                        // does the same.
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.VISIBLE);
                        holder.progressTextView.setText("Downloading ...");
                        break;
                    case 2: //paused
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("Paused ...");
                        break;
                    case 3:  //completed but file not exist
                        // With status 3 the file is missing here, so the id is cleared and the
                        // documentLayout tap stops opening anything.
                        item.mediaInfo.downloadId = 0;
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("Completed Not Exist ...");
                        break;
                    case 4:  //deleted from server
                        item.mediaInfo.downloadId = 0;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        holder.progressTextView.setText("Image deleted from server ...");
                        break;
                }
                // The cancel area brings the download icon back and reports through
                // onDownloadRequested.
                holder.cancelProgressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.cancelProgressLayout.setVisibility(View.GONE);
                        listener.onDownloadRequested(position, item);
                    }
                });
                holder.downloadIcon.setOnClickListener(view -> {
                    onDocumentDownloadClick(holder, position, item, view);
                });
            }
        } else { //no media url
            // With no media path, the name and size labels stay empty and both download controls
            // are hidden.
            holder.cancelProgressLayout.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressTextView.setText("Image url not exist...");
        }
    }

    /**
     * Switches the row to its downloading look before the host does any work. The row's real state
     * comes back later through updateMessage or onDownloadUpdate, which rebind it.
     */
    private void onImageDownloadClick(final ImageViewHolder holder, final int position, MessageItem item, View view) {
        holder.downloadIcon.setVisibility(View.GONE);
        holder.cancelProgressLayout.setVisibility(View.VISIBLE);
        listener.onDownloadStarted(position, item);
    }

    /**
     * Also hides the play icon, matching the downloading case in bindVideo.
     */
    private void onVideoDownloadClick(final VideoViewHolder holder, final int position, MessageItem item, View view) {
        holder.playIcon.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);
        holder.cancelProgressLayout.setVisibility(View.VISIBLE);
        listener.onDownloadStarted(position, item);
    }

    /**
     * Uses INVISIBLE, matching the downloading case in bindDocument.
     */
    private void onDocumentDownloadClick(final DocumentViewHolder holder, final int position, MessageItem item, View view) {
        holder.downloadIcon.setVisibility(View.INVISIBLE);
        holder.cancelProgressLayout.setVisibility(View.VISIBLE);
        listener.onDownloadStarted(position, item);
    }

    /**
     * Copies only downloadId and downloadStatus from updateMessage onto the first list item with
     * the same messageId, then rebinds that row. All other fields of the passed object are
     * ignored, and if nothing matches the list is left untouched. The matched item and
     * updateMessage both need a non-null mediaInfo, and updateMessage.messageId must not be null
     * because equals is called on it.
     */
    public void updateMessage(MessageItem updateMessage) {
        for (int i = 0; i < items.size(); i++) {
            if (updateMessage.messageId.equals(items.get(i).messageId)) {
                items.get(i).mediaInfo.downloadId = updateMessage.mediaInfo.downloadId;
                items.get(i).mediaInfo.downloadStatus = updateMessage.mediaInfo.downloadStatus;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Matches each download's tag against messageId, so downloads must be tagged with their
     * message id. COMPLETED is stored as 3, and every other status is stored as 2, which shows the
     * paused look. For example, a download tagged "m42" with id 17 and status COMPLETED sets that
     * item to downloadId 17 and status 3, and the next bind shows the file if it exists.
     */
    public void onDownloadUpdate(Download download) {
        for (int i = 0; i < items.size(); i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Objects.equals returns false for a null tag compared with a non-null id, instead
                // of throwing.
                if (Objects.equals(download.getTag(), items.get(i).messageId)) {
                    items.get(i).mediaInfo.downloadId = download.getId();
                    items.get(i).mediaInfo.downloadStatus = download.getStatus() == Status.COMPLETED ? 3 : 2;
                    notifyItemChanged(i);
                    break;
                }
            } else {
                if (download.getTag().equals(items.get(i).messageId)) {
                    items.get(i).mediaInfo.downloadId = download.getId();
                    items.get(i).mediaInfo.downloadStatus = download.getStatus() == Status.COMPLETED ? 3 : 2;
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Writes progress into uploadStatus of the first item whose messageId equals id, then rebinds
     * that row. The binders read uploadStatus only for own rows that have a sent file: 1 shows the
     * spinner, 2 shows retry, and any other value shows neither, so a progress of 50 hides both.
     */
    public void setDownloadProgress(String id, int progress) {
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).messageId)) {
                items.get(i).mediaInfo.uploadStatus = progress;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Caches the views shared by the left and right document layouts. Both layouts must define
     * these ids, or findViewById returns null and binding fails on first use.
     */
    public static class DocumentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, dateView, sizeView, retryView, progressTextView, docNameView;
        private ImageView thumbView, downloadIcon;
        private ProgressBar progressBar, uploadingProgressBar;
        private RelativeLayout cancelProgressLayout, documentLayout;

        public DocumentViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            docNameView = view.findViewById(R.id.txt_doc_name);
            dateView = view.findViewById(R.id.date);
            sizeView = view.findViewById(R.id.txtSize);
            retryView = view.findViewById(R.id.txtRetry);
            progressTextView = view.findViewById(R.id.txtProgress);
            thumbView = view.findViewById(R.id.imageView);
            downloadIcon = view.findViewById(R.id.imgDownload);
            progressBar = view.findViewById(R.id.progressBar);
            uploadingProgressBar = view.findViewById(R.id.uploadingProgress);
            cancelProgressLayout = view.findViewById(R.id.rltProgressCancel);
            documentLayout = view.findViewById(R.id.rltDocument);
        }
    }

    /**
     * Caches the views shared by both video layouts. Each layout needs every id here, including
     * imgPlay, which bindVideo always touches.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, dateView, sizeView, retryView, progressTextView;
        private ImageView thumbView, downloadIcon, playIcon;
        private ProgressBar progressBar, uploadingProgressBar;
        private RelativeLayout cancelProgressLayout;

        public VideoViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            dateView = view.findViewById(R.id.date);
            sizeView = view.findViewById(R.id.txtSize);
            retryView = view.findViewById(R.id.txtRetry);
            progressTextView = view.findViewById(R.id.txtProgress);
            thumbView = view.findViewById(R.id.imageView);
            downloadIcon = view.findViewById(R.id.imgDownload);
            playIcon = view.findViewById(R.id.imgPlay);
            progressBar = view.findViewById(R.id.progressBar);
            uploadingProgressBar = view.findViewById(R.id.uploadingProgress);
            cancelProgressLayout = view.findViewById(R.id.rltProgressCancel);
        }
    }

    /**
     * Caches the views shared by both image layouts. Both layouts must define every id that
     * bindImage touches.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, dateView, sizeView, retryView, progressTextView;
        private ImageView thumbView, downloadIcon;
        private ProgressBar progressBar, uploadingProgressBar;
        private RelativeLayout cancelProgressLayout;

        public ImageViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            dateView = view.findViewById(R.id.date);
            sizeView = view.findViewById(R.id.txtSize);
            retryView = view.findViewById(R.id.txtRetry);
            progressTextView = view.findViewById(R.id.txtProgress);
            thumbView = view.findViewById(R.id.imageView);
            downloadIcon = view.findViewById(R.id.imgDownload);
            progressBar = view.findViewById(R.id.progressBar);
            uploadingProgressBar = view.findViewById(R.id.uploadingProgress);
            cancelProgressLayout = view.findViewById(R.id.rltProgressCancel);
        }
    }

    /**
     * Holds the single label of the unread marker row.
     */
    public static class UnreadViewHolder extends RecyclerView.ViewHolder {
        private TextView unreadCountView;

        public UnreadViewHolder(View view) {
            super(view);
            unreadCountView = view.findViewById(R.id.txtUnreadCount);
        }
    }

    /**
     * Holds the single label of a centred group notice.
     */
    public static class MessageMiddleViewHolder extends RecyclerView.ViewHolder {
        private TextView messageView;

        public MessageMiddleViewHolder(View view) {
            super(view);
            messageView = view.findViewById(R.id.txtMessage);
        }
    }

    /**
     * Own text bubble. nameView is looked up, but binding sets only the text and the time.
     */
    public static class MessageRightViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView titleView;
        private TextView dateView;

        public MessageRightViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            titleView = view.findViewById(R.id.title);
            dateView = view.findViewById(R.id.date);
        }
    }

    /**
     * Another user's text bubble. nameView is the sender header that onBindViewHolder shows or
     * hides.
     */
    public static class MessageLeftViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView titleView;
        private TextView dateView;

        public MessageLeftViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            titleView = view.findViewById(R.id.title);
            dateView = view.findViewById(R.id.date);
        }
    }
}
