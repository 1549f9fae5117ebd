package com.valralix.decorgroup.valralix.ui.catalog.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.promotion.adapter.CataLogMenuListAdapter;

import java.util.List;

/**
 * The catalogue's list: the catalogue menu's row (name, promotion text, picture; a tap on the row
 * goes to the listener), stretched across the vertical list.
 */
public class CatalogAdapter extends CataLogMenuListAdapter {

    public CatalogAdapter(Activity activity, List<CatalogResponse> data, customitemclicklistener listener) {
        super(activity, data, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder holder = super.onCreateViewHolder(viewGroup, i);
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return holder;
    }
}
