package com.valralix.decorgroup.coustomui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's round image view (menu icons, profile and driver pictures): the circleimageview
 * library's view under the app's own name.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
