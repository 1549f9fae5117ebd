package com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface;

import android.view.View;

/**
 * Click callback for a list row that also names the event (which control was used).
 */
public interface listitemclickwitheventlistener {
    void onItemClick(View v, int position, String event);
}
