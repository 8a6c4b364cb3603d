/*
 * Drives an expandable help list in which each group is a VideoSection and its children are the
 * Video entries mapped to it. Child rows show a title, a description cut to four lines with a
 * clickable "See More" link, a reformatted added date and a YouTube thumbnail loaded through
 * Glide. Tapping the link or the play icon reports the description or video id to HelpListener.
 * Group rows show the section name and an arrow that animates between 0 and 90 degrees.
 * expandedStates remembers the last state per group position, so the animation runs only on a
 * change.
 */
package com.quaradex.teacherapp.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.video.VideoSection;
import com.quaradex.teacherapp.pojo.video.Video;
import com.quaradex.teacherapp.utils.RoadSnapSettings;
import com.quaradex.teacherapp.utils.UnderlinedLinkSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class HelpExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<VideoSection> groups;
    /**
     * Looked up with the VideoSection from groups as the key, through the section's equals and
     * hashCode, so every group needs an entry here.
     */
    private HashMap<VideoSection, List<Video>> childrenMap;
    private HelpListener listener;
    private RoadSnapSettings helper;
    /**
     * Per-group flag recording whether the arrow was last drawn rotated, keyed by group position.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();

    public HelpExpandableAdapter(Context context, List<VideoSection> groups, HashMap<VideoSection, List<Video>> childrenMap, HelpListener listener) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
        this.listener = listener;
        helper = new RoadSnapSettings(context);

        for (int i = 0; i < this.groups.size(); i++) {
            // Seeds every group index with false, so the first expanded bind rotates the arrow.
            expandedStates.append(i, false);
        }
    }

    public interface HelpListener {
        void onTextClick(String desc);

        void onVideoClick(String id);
    }

    /**
     * Returns the spanned text with its first occurrence of seeMoreText turned into a link; text
     * without that phrase comes back unstyled.
     */
    private SpannableStringBuilder addSeeMoreSpan(Spanned initialSpanned, final AppCompatTextView text,
                                                  final int maxLines, final String seeMoreText,
                                                  final boolean toggleShowLess, final String desc) {
        String initialText = initialSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(initialSpanned);
        if (initialText.contains(seeMoreText)) {
            ssb.setSpan(new UnderlinedLinkSpan(false) {
                            @Override
                            public void onClick(View view) {
                                // With toggleShowLess set, a tap only reports the full description
                                // to the listener. Otherwise the full text cached in the tag is
                                // restored and truncated again.
                                if (toggleShowLess) {
                                    listener.onTextClick(desc);
                                } else {
                                    text.setLayoutParams(text.getLayoutParams());
                                    text.setText(text.getTag().toString(), AppCompatTextView.BufferType.SPANNABLE);
                                    text.invalidate();
                                    truncateText(text, maxLines, ".. See More", true, desc);
                                }
                            }
                        }, initialText.indexOf(seeMoreText), initialText.indexOf(seeMoreText) + seeMoreText.length(),
                    0);
        }

        return ssb;
    }

    private void collapseArrow(View view) {
        // Rotates from 90 back to 0 degrees over 200 ms, the reverse of expandArrow.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 90f, 0f);
        anim.setDuration(200);
        anim.start();
    }

    private void expandArrow(View view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0f, 90f);
        anim.setDuration(200);
        anim.start();
    }

    // Cuts the text after maxLines once laid out and appends a clickable "see more" link.
    public void truncateText(final AppCompatTextView textView, final int maxLines, final String seeMoreText, boolean toggleShowLess, String desc) {
        // The tag holds the untruncated text. It is set only on the first call, so later calls
        // keep the original rather than an already shortened string.
        if (textView.getTag() == null) {
            textView.setTag(textView.getText());
        }
        final String strFor = desc;
        // Line counts and line ends are known only after layout, so the cut waits for the next
        // global layout pass.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("Max Line : ", "" + maxLines);
                Log.e("Total Line : ", "" + textView.getLineCount());

                ViewTreeObserver obs = textView.getViewTreeObserver();
                // Removed on the first pass, so the setText calls below, which trigger another
                // layout, do not run this listener again.
                obs.removeGlobalOnLayoutListener(this);
                // Zero means cut after the first line; a positive maxLines cuts only when the text
                // has more lines than that.
                if (maxLines == 0) {
                    int lineEndIndex = textView.getLayout().getLineEnd(0);
                    String text = textView.getText().subSequence(0, lineEndIndex - seeMoreText.length() + 1) + " " + seeMoreText;
                    textView.setText(text);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(
                            addSeeMoreSpan(Html.fromHtml(textView.getText().toString()), textView, maxLines, seeMoreText,
                                    toggleShowLess, strFor), AppCompatTextView.BufferType.SPANNABLE);
                } else if (maxLines > 0 && textView.getLineCount() > maxLines) {
                    int lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);

                    String text = textView.getText().subSequence(0, lineEndIndex - seeMoreText.length() + 1) + " " + seeMoreText;

                    textView.setText(text);
                    // LinkMovementMethod is required for the clickable span to receive taps.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    // The shortened string is parsed again as HTML before the span is added, so
                    // markup in the description is rendered in the truncated text.
                    textView.setText(
                            addSeeMoreSpan(Html.fromHtml(textView.getText().toString()), textView, maxLines, seeMoreText,
                                    toggleShowLess, strFor), AppCompatTextView.BufferType.SPANNABLE);

                }
            }
        });

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws if the section has no list in childrenMap, since get returns null for a missing
        // key.
        return childrenMap.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are all 0 and hasStableIds is false, so the list cannot tell rows
        // apart by id.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Video video = (Video) getChild(groupPosition, childPosition);

        // Inflates only when no row is offered for reuse; views are looked up again on every bind
        // instead of through a holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_help_child, null);
        }

        TextView title = convertView.findViewById(R.id.tv_title);
        AppCompatTextView desc = convertView.findViewById(R.id.tv_desc);
        TextView addedDate = convertView.findViewById(R.id.tv_date);
        AppCompatImageView imgThumb = convertView.findViewById(R.id.img_thumb);
        AppCompatImageView imgPlay = convertView.findViewById(R.id.img_play);
        ProgressBar mProgress = convertView.findViewById(R.id.mProgress);
        ConstraintLayout layoutMain = convertView.findViewById(R.id.layout_main);
        title.setText(video.getName());
        desc.setText(video.getDescription());

        // Cuts the description at four lines, and the link passes the full description to the
        // listener rather than expanding it in place.
        truncateText(desc, 4, "See More", true, video.getDescription());

        // Both formatters use the default locale, and a date that fails to parse shows as an empty
        // string.
        SimpleDateFormat toFormat = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String date = "";
        try {
            date = toFormat.format(fromFormat.parse(video.getAddedDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        addedDate.setText(date);

        // The thumbnail URL is built from the video id on YouTube's image host.
        Glide.with(context)
                .load("http://img.youtube.com/vi/" + video.getVideoId() + "/2.jpg")
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Either outcome hides the spinner, and returning false lets Glide still
                        // handle the target as usual.
                        mProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        mProgress.setVisibility(View.GONE);
                        // The play icon is made visible only here, after a successful load.
                        imgPlay.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(imgThumb);

        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only the video id; playing it is left to the listener.
                listener.onVideoClick(video.getVideoId());
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenMap.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Counts map entries, not the groups list, so the two must hold the same sections.
        return childrenMap.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VideoSection section = (VideoSection) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_help_parent, null);
        }

        AppCompatTextView tvName = convertView.findViewById(R.id.tv_title);
        tvName.setText(section.getName());

        AppCompatImageView imgArrow = convertView.findViewById(R.id.img_arrow);

        // Rotate the arrow only when the expanded state actually changes
        if (isExpanded && !expandedStates.get(groupPosition)) {
            expandArrow(imgArrow);
            // Recording the new state here means the next bind of this group with the same
            // isExpanded leaves the arrow alone.
            expandedStates.put(groupPosition, true);
        } else if (!isExpanded && expandedStates.get(groupPosition)) {
            collapseArrow(imgArrow);
            expandedStates.put(groupPosition, false);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so interaction goes through the play icon and
        // description link listeners instead.
        return false;
    }
}
