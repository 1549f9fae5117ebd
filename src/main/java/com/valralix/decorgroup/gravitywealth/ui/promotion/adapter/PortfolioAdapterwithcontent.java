package com.valralix.decorgroup.gravitywealth.ui.promotion.adapter;

import android.app.Activity;

import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.CatalogMenuListResponse;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

/**
 * The portfolio row: the catalogue items with contents, each with its name, text and picture
 * (CatalogMenuWithImageAdapter's row); its "find out more" goes to the listener.
 */
public class PortfolioAdapterwithcontent extends CatalogMenuWithImageAdapter {

    public PortfolioAdapterwithcontent(Activity activity, List<CatalogMenuListResponse> data, customitemclicklistener listener) {
        super(activity, data, listener);
    }
}
