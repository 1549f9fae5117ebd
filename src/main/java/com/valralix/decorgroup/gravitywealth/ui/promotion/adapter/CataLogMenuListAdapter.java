/*
 * Shows catalog entries as rows of the row_bites_tips layout, one per CatalogResponse, each with a
 * name, an optional promotion line and a picture loaded through Glide. onCreateViewHolder inflates
 * a row and caches its views in a ViewHolder, and onBindViewHolder fills those views from the item
 * at the given position. A tap anywhere on a row is passed, with that row's position, to the
 * listener given to the constructor. The constructor stores the list reference itself, so a caller
 * that changes the list must notify the adapter.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion.adapter;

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

public class CataLogMenuListAdapter extends RecyclerView.Adapter<CataLogMenuListAdapter.ViewHolder> {

    private List<CatalogResponse> data;
    private Context mContext;
    private customitemclicklistener listener;
    /**
     * Empty RequestOptions, set as the default options for every image load made in
     * onBindViewHolder.
     */
    private RequestOptions requestOptions;
    private Glide glide;

    public CataLogMenuListAdapter(Context mContext, List<CatalogResponse> data, customitemclicklistener listener) {
        this.data = data;
        this.mContext = mContext;
        this.listener = listener;
        requestOptions = new RequestOptions();
    }

    /**
     * Caches the row root and its three child views, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView img_request;
        AppCompatTextView tv_requesttitle, tv_promotion_text;
        View rowview;

        ViewHolder(View itemView) {
            super(itemView);
            rowview = itemView;
            img_request = itemView.findViewById(R.id.img_request);
            tv_requesttitle = itemView.findViewById(R.id.tv_requesttitle);
            tv_promotion_text = itemView.findViewById(R.id.tv_promotion_text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row gets its layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_bites_tips, viewGroup, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final CataLogMenuListAdapter.ViewHolder holder, final int position) {
        holder.tv_requesttitle.setText("" + data.get(position).getName());
        // Hidden first because holders are reused; every branch below decides visibility again, so
        // a row never keeps the previous item's promotion line.
        holder.tv_promotion_text.setVisibility(View.GONE);
        if (data.get(position).getPromotion_text() != null) {
            if (!data.get(position).getPromotion_text().equalsIgnoreCase("")) {
                holder.tv_promotion_text.setText("" + data.get(position).getPromotion_text());
                // The line shows only when the text is non-null, not empty and
                // getPromotionActive() is 1; for example, text with an active value of 0 is set
                // but stays hidden.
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
        // getPictureName() must not be null, because equalsIgnoreCase is called on it next. An
        // empty name skips the image load and clears the picture.
        String imageUrl = "http://files.example/files/scm_pictures/" + data.get(position).getPictureName();
        if (!data.get(position).getPictureName().equalsIgnoreCase("")) {
            // Both listener callbacks return false, so the event is not consumed and Glide still
            // handles it normally, putting the drawable into img_request on success.
            Glide
                    .with(mContext)
                    .setDefaultRequestOptions(requestOptions)
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.img_request);
        } else {
            // Clearing cancels any request still running for this reused holder, so an image for
            // another item cannot arrive here later.
            Glide.with(mContext).clear(holder.img_request);
            holder.img_request.setImageDrawable(null);
        }
        // A new listener is set on each bind so the callback carries the position of the item
        // bound now.
        holder.rowview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        // data must be non-null from construction; an empty list shows no rows.
        return data.size();
    }
}
