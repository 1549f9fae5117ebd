/*
 * Shows catalog menu entries, each a CatalogMenuListResponse, as cards built from
 * row_catalogmenuitemwithimgaelist, with a name, promotion text and a picture loaded through
 * Glide. The image view is hidden when the entry has no picture name or the load fails, and shown
 * again when a load succeeds. Only taps on the cv_find_out_more card are reported, with the row
 * position, to the listener given to the constructor.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.CatalogMenuListResponse;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

public class CatalogMenuWithImageAdapter extends RecyclerView.Adapter<CatalogMenuWithImageAdapter.ViewHolder> {

    private List<CatalogMenuListResponse> DataList;
    private Context mContext;
    private customitemclicklistener listener;
    /**
     * Empty RequestOptions, set as the default for each picture load.
     */
    private RequestOptions requestOptions;

    public CatalogMenuWithImageAdapter(Context mContext, List<CatalogMenuListResponse> data, customitemclicklistener listener) {
        this.DataList = data;
        this.mContext = mContext;
        this.listener = listener;
        requestOptions = new RequestOptions();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_menuname, tv_menu_details;
        CardView cv_find_out_more;
        AppCompatImageView img_menu_image;
        View mainview;

        ViewHolder(View itemView) {
            super(itemView);
            tv_menuname = itemView.findViewById(R.id.tv_menuname);
            tv_menu_details = itemView.findViewById(R.id.tv_menu_details);
            cv_find_out_more = itemView.findViewById(R.id.cv_find_out_more);
            img_menu_image = itemView.findViewById(R.id.img_menu_image);
            mainview = itemView;

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_catalogmenuitemwithimgaelist, viewGroup, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final CatalogMenuWithImageAdapter.ViewHolder holder, final int position) {
        holder.tv_menuname.setText(DataList.get(position).getName());
        // The promotion text is set directly, with no null or active check and no visibility
        // change.
        holder.tv_menu_details.setText(DataList.get(position).getPromotionText());

        String imageUrl = "http://files.example/files/scm_pictures/" + DataList.get(position).getPictureName();
        // getPictureName() must be non-null; a name that is exactly empty skips the load.
        if (!DataList.get(position).getPictureName().equalsIgnoreCase("")) {
            Glide
                    .with(mContext)
                    .setDefaultRequestOptions(requestOptions)
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Hiding the image on failure collapses it on the card; returning
                            // false lets Glide still handle the failure in its usual way.
                            holder.img_menu_image.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Visibility is set again on success because a reused holder may have
                            // been hidden by an earlier item.
                            holder.img_menu_image.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(holder.img_menu_image);
        } else {
            // Clearing cancels a request still running for this reused holder, so a late callback
            // from it cannot make the image visible again.
            Glide.with(mContext).clear(holder.img_menu_image);
            holder.img_menu_image.setVisibility(View.GONE);
        }
        // Only the card reports taps; the rest of the row has no click handler here.
        holder.cv_find_out_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // DataList must be non-null; an empty list shows no cards.
        return DataList.size();
    }
}
