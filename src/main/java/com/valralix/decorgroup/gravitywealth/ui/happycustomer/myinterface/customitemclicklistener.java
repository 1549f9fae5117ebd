package com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface;

import android.view.View;

/**
 * Click callback for a list row.
 */
public interface customitemclicklistener {
    void onItemClick(View v, int position);
}
