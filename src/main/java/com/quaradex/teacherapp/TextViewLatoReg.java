/*
 * A TextView that applies the Lato-Reg.ttf asset font when inflated from XML, skipping it in the
 * layout editor preview.
 */
package com.quaradex.teacherapp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewLatoReg extends TextView {

    public TextViewLatoReg(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLatoTypeface();
    }

    public void applyLatoTypeface() {
        if (!isInEditMode()) {
            // The font asset is loaded again for every instance.
            Typeface latoMedium = Typeface.createFromAsset(getContext().getAssets(), "Lato-Reg.ttf");
            setTypeface(latoMedium);
        }
    }
}
