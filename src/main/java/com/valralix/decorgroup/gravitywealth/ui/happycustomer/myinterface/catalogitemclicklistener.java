package com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface;

import android.view.View;

import com.valralix.decorgroup.valralix.ui.cataloform.model.checkboxdata;

import java.util.List;

/**
 * Click callback of a checkbox option row; passes the whole option list.
 */
public interface catalogitemclicklistener {
    void onItemClick(View v, int position, List<checkboxdata> data);
}
