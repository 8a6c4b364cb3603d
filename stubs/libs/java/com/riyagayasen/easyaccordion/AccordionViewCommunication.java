// Stand-in for the app's AccordionViewCommunication (a modified easyaccordion AccordionView); not
// the real library. A vertical LinearLayout: a header (heading, a one-line sub-heading shown
// while collapsed, an attachment mark, an expand arrow) and a body holding the view's XML
// children, shown only while expanded. Tapping the header expands or collapses it. It reads no
// XML attributes of its own.
package com.riyagayasen.easyaccordion;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AccordionViewCommunication extends LinearLayout {
    private final TextView heading;
    private final TextView subHeading;
    private final TextView attachment;
    private final ImageView arrow;
    private final LinearLayout body;
    private boolean expanded;

    public AccordionViewCommunication(Context context) {
        this(context, null);
    }

    public AccordionViewCommunication(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        heading = new TextView(context);
        heading.setTypeface(Typeface.DEFAULT_BOLD);
        subHeading = new TextView(context);
        subHeading.setSingleLine(true);
        subHeading.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.addView(heading);
        texts.addView(subHeading);

        attachment = new TextView(context);
        attachment.setText("\uD83D\uDCCE");
        attachment.setPadding(padding, 0, padding, 0);
        attachment.setVisibility(GONE);
        arrow = new ImageView(context);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        header.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(attachment);
        header.addView(arrow);
        header.setOnClickListener(v -> setExpanded(!expanded));

        body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setExpanded(false);
    }

    /** Moves the children given in XML into the body. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            body.addView(child);
        }
    }

    public void setHeadingString(String headingString) {
        heading.setText(headingString);
    }

    public void setSubHeadingString(String subHeadingString) {
        subHeading.setText(subHeadingString);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        body.setVisibility(expanded ? VISIBLE : GONE);
        subHeading.setVisibility(expanded ? GONE : VISIBLE);
        arrow.setImageResource(expanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
    }

    public void setshowAttachment(boolean showAttachment) {
        attachment.setVisibility(showAttachment ? VISIBLE : GONE);
    }
}
