/*
 * Binds each ContentPicture to one image row. Binding sets the image's horizontal gravity from the
 * placement, builds the picture address, and loads it with Glide. A listener on the load switches
 * the image's visibility, and a tap on the row passes the bound position to the listener.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.ContentPicture;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

/**
 * The pictures of one catalog content, loaded from Shared.content_pictures_path (set by the
 * details screen) plus the picture name. The placement ("left", "right", else centred) aligns
 * them in the row. A picture that fails to load is hidden.
 */
public class ContentImageListAdapter extends RecyclerView.Adapter<ContentImageListAdapter.ViewHolder> {

    /**
     * The list given to the constructor is held as passed, and getItemCount reads its size on each
     * call.
     */
    private List<ContentPicture> DataList;
    private Context mContext;
    private String placement;
    private customitemclicklistener listener;

    public ContentImageListAdapter(Context mContext, List<ContentPicture> data, String placement, customitemclicklistener listener) {
        this.DataList = data;
        this.mContext = mContext;
        this.placement = placement;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView img_content;
        View mainview;

        ViewHolder(View itemView) {
            super(itemView);
            img_content = itemView.findViewById(R.id.img_content);
            mainview = itemView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_contentimagelist, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ContentImageListAdapter.ViewHolder holder, final int position) {
        // The cast needs the image's parent in row_contentimagelist to be a LinearLayout. The
        // placement is compared with the constant first, so a null placement is centred.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.img_content.getLayoutParams();
        if ("left".equalsIgnoreCase(placement)) {
            params.gravity = Gravity.START;
        } else if ("right".equalsIgnoreCase(placement)) {
            params.gravity = Gravity.END;
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        holder.img_content.setLayoutParams(params);
        // Made visible again before loading, because a recycled row may have been hidden by an
        // earlier failed load.
        holder.img_content.setVisibility(View.VISIBLE);
        // Plain concatenation with no separator added: path "x/" and name "a.jpg" give "x/a.jpg",
        // so the path must end with the separator.
        String imageUrl = Shared.content_pictures_path + DataList.get(position).getPictureName();
        Glide.with(mContext)
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.img_content.setVisibility(View.GONE);
                        // Returning false leaves Glide to finish its own handling of the failed or
                        // loaded request.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.img_content.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(holder.img_content);
        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return DataList.size();
    }
}
