package com.valralix.decorgroup.gravitywealth.ui.promotion.adapter;

import android.app.Activity;

import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

/**
 * The "useful information" row: one card per catalogue item (CataLogMenuListAdapter's row); a tap
 * on the card goes to the listener.
 */
public class UseFullPromotionAdapter extends CataLogMenuListAdapter {

    public UseFullPromotionAdapter(Activity activity, List<CatalogResponse> data, customitemclicklistener listener) {
        super(activity, data, listener);
    }
}
