/*
 * Binds a list of CatalogResponse records into RecyclerView rows, each showing a name, an optional
 * promotion line and a picture loaded with Glide. The constructor stores the list, context and
 * click callback. onCreateViewHolder inflates a row and ViewHolder caches its three child views.
 * onBindViewHolder fills those views from the record at the given position and forwards row taps
 * to the callback.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

public class MyQuoteListAdapter extends RecyclerView.Adapter<MyQuoteListAdapter.ViewHolder> {
    /**
     * The constructor's list is kept by reference; getItemCount and onBindViewHolder read it
     * directly, so it must be non-null before the list is shown.
     */
    private List<CatalogResponse> data;
    private Context mContext;
    private customitemclicklistener listener;
    /**
     * Created empty in the constructor and applied as default options to every image request.
     */
    private RequestOptions requestOptions;
    private Glide glide;


    public class ViewHolder extends RecyclerView.ViewHolder {
        View rowview;
        AppCompatImageView img_request;
        AppCompatTextView tv_requesttitle, tv_promotion_text;

        ViewHolder(View v) {
            super(v);
            rowview = v;
            img_request = v.findViewById(R.id.img_request);
            tv_requesttitle = v.findViewById(R.id.tv_requesttitle);
            tv_promotion_text = v.findViewById(R.id.tv_promotion_text);

        }
    }

    @Override
    public MyQuoteListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_requestlist, parent, false);

        return new MyQuoteListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyQuoteListAdapter.ViewHolder holder, final int position) {
        // Concatenating with an empty string turns the name into text, so a null name displays as
        // the word null.
        holder.tv_requesttitle.setText("" + data.get(position).getName());
        // The record's picture name is appended to a fixed path; a null name would end the path
        // with null.
        String pictureUrl = "http://cdn.example/files/scm_pictures/" + data.get(position).getPictureName();

        // Every branch sets visibility because rows are recycled. The text shows only when
        // non-null, non-empty and promotionActive is 1; for example, text Sale with
        // promotionActive 0 is set but hidden.
        if (data.get(position).getPromotion_text() != null) {
            if (!data.get(position).getPromotion_text().equalsIgnoreCase("")) {
                holder.tv_promotion_text.setText("" + data.get(position).getPromotion_text());
                if (data.get(position).getPromotionActive() == 1) {
                    holder.tv_promotion_text.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_promotion_text.setVisibility(View.GONE);
                }

            } else {
                holder.tv_promotion_text.setVisibility(View.GONE);
            }
        } else {
            holder.tv_promotion_text.setVisibility(View.GONE);
        }

        // Both callbacks return false, so Glide still does its own target handling on success or
        // failure.
        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(pictureUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(holder.img_request);


        // Each bind replaces the row's previous listener and reports the position passed to this
        // bind.
        holder.rowview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    public MyQuoteListAdapter(Context context, List<CatalogResponse> response, customitemclicklistener mlistener) {
        this.data = response;
        this.mContext = context;
        this.listener = mlistener;
        requestOptions = new RequestOptions();
    }
}
