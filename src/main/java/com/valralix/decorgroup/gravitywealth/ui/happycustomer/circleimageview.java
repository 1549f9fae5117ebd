package com.valralix.decorgroup.gravitywealth.ui.happycustomer;

import android.content.Context;
import android.util.AttributeSet;

import com.valralix.decorgroup.coustomui.CircleImageView;

/**
 * The round profile picture of a client survey card (row_clientsurvey): the app's CircleImageView
 * under this section's name.
 */
public class circleimageview extends CircleImageView {

    public circleimageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
