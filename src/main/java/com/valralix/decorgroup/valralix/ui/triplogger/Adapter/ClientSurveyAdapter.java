/*
 * Shows at most the first three client survey entries, each with a circular profile picture loaded
 * by Glide and a row of five star images. onBindViewHolder styles the picture border and starts
 * the image load into the holder's view. It then rounds the entry's rating and passes it, together
 * with the five star views, to SetRatting. Every load shares the context and request options set
 * in the constructor.
 */
package com.valralix.decorgroup.valralix.ui.triplogger.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.coustomui.CircleImageView;
import com.valralix.decorgroup.gravitywealth.network.response.clientsurvey;
import com.valralix.decorgroup.valralix.appinterface.CustomItemClickListener;

import java.util.List;

public class ClientSurveyAdapter extends RecyclerView.Adapter<ClientSurveyAdapter.ViewHolder> {

    /**
     * Held by reference; getItemCount reads its size on each call, so the caller must notify the
     * adapter after changing it.
     */
    List<clientsurvey> data;
    Glide glide;
    Context mContext;
    /**
     * Empty options are created once in the constructor and applied as the defaults of each Glide
     * request.
     */
    RequestOptions requestOptions;
    CustomItemClickListener listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_clientsurvey, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The border colour and width are reapplied on every bind, so a recycled holder always
        // shows the same frame.
        holder.imgprofilepic.setBorderColor(Color.parseColor("#1C478C"));
        holder.imgprofilepic.setBorderWidth(8);
        // The request is tied to mContext, and loading into a recycled view replaces any earlier
        // Glide request on that view.
        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(data.get(position).getPictureUrl()).listener(new RequestListener<Drawable>() {
            // Returning false from both callbacks tells Glide the event was not handled here, so
            // the target still shows the loaded image or the error placeholder as usual.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(holder.imgprofilepic);

        // The rating is rounded to the nearest whole number first, so 3.5 becomes 4 and 3.4
        // becomes 3. getRatingPoints must not return null, because floatValue is called on it.
        SetRatting(holder.imgstar1, holder.imgstar2, holder.imgstar3, holder.imgstar4, holder.imgstar5, Math.round(data.get(position).getRatingPoints().floatValue()));

    }

    private void SetRatting(AppCompatImageView imgstar1, AppCompatImageView imgstar2, AppCompatImageView imgstar3,
                            AppCompatImageView imgstar4, AppCompatImageView imgstar5, int points) {

        // Every star is turned off before any is lit, because recycled holders keep the images of
        // the previous row.
        imgstar1.setImageResource(R.drawable.star_off);
        imgstar2.setImageResource(R.drawable.star_off);
        imgstar3.setImageResource(R.drawable.star_off);
        imgstar4.setImageResource(R.drawable.star_off);
        imgstar5.setImageResource(R.drawable.star_off);

        // A rounded rating of 0 leaves all five stars off.
        if (points != 0) {
            for (int i = 0; i <= points; i++) {

                if (i == 0) {
                    imgstar1.setImageResource(R.drawable.star_on);
                }
                if (i == 2) {
                    imgstar2.setImageResource(R.drawable.star_on);
                }
                if (i == 3) {
                    imgstar3.setImageResource(R.drawable.star_on);
                }
                if (i == 4) {
                    imgstar4.setImageResource(R.drawable.star_on);
                }
                if (i == 5) {
                    imgstar5.setImageResource(R.drawable.star_on);
                }

            }
        }

    }

    /**
     * Caps the list at three rows: with five entries only positions 0 to 2 are bound, with two
     * entries both are shown, and an empty list shows nothing.
     */
    @Override
    public int getItemCount() {

        if (data.size() >= 3) {
            return 3;
        } else {
            return data.size();
        }

    }

    /**
     * Holds the picture view and the five star views, which are looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imgprofilepic;
        AppCompatImageView imgstar1, imgstar2, imgstar3, imgstar4, imgstar5;

        ViewHolder(View itemView) {
            super(itemView);

            imgprofilepic = itemView.findViewById(R.id.imgprofilepic);
            imgstar1 = itemView.findViewById(R.id.imgstar1);
            imgstar2 = itemView.findViewById(R.id.imgstar2);
            imgstar3 = itemView.findViewById(R.id.imgstar3);
            imgstar4 = itemView.findViewById(R.id.imgstar4);
            imgstar5 = itemView.findViewById(R.id.imgstar5);
        }
    }

    public ClientSurveyAdapter(Context mContext, List<clientsurvey> data, CustomItemClickListener listener) {
        this.data = data;
        this.mContext = mContext;
        this.listener = listener;
        requestOptions = new RequestOptions();

    }

}
