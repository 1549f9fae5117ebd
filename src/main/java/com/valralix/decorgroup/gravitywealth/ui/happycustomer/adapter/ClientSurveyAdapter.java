/*
 * Binds client survey records to rows of a RecyclerView, each row showing a circular profile
 * picture loaded by Glide from the record's picture URL and a five-star rating. onCreateViewHolder
 * inflates the row layout and the ViewHolder caches its six views. onBindViewHolder then fills
 * them for the record at that position, rounding the rating points to a whole star count and
 * handing it to SetRatting. Records are read from the list by index on every bind, and
 * getItemCount limits how many positions the RecyclerView asks for.
 */
package com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter;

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
import com.valralix.decorgroup.gravitywealth.network.response.clientsurvey;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.circleimageview;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

public class ClientSurveyAdapter extends RecyclerView.Adapter<ClientSurveyAdapter.ViewHolder> {

    private Context mContext;
    private List<clientsurvey> data;
    private customitemclicklistener listener;
    private Glide glide;
    private RequestOptions requestOptions;

    //constructor
    public ClientSurveyAdapter(Context mContext, List<clientsurvey> data, customitemclicklistener listener) {
        this.data = data;
        this.mContext = mContext;
        this.listener = listener;

        // An empty RequestOptions, set as the default for every Glide load in onBindViewHolder, so
        // loads run with Glide's default settings.
        requestOptions = new RequestOptions();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against parent with attachToRoot false lets the row take its layout parameters
        // from parent, while RecyclerView attaches the view itself later.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_clientsurvey, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.imgprofilepic.setBorderColor(Color.parseColor("#CDB332"));
        holder.imgprofilepic.setBorderWidth(8);
            Glide.with(mContext)
                    .setDefaultRequestOptions(requestOptions)
                    .load(data.get(position).getPictureUrl())
                    .listener(new RequestListener<Drawable>() {
                        // Returning false from both callbacks keeps Glide's normal handling: on
                        // success it sets the drawable into the image view, and on failure it
                        // shows any error drawable configured.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.imgprofilepic);

            // Math.round rounds to the nearest whole star with ties going up, so 3.5 becomes 4 and
            // 2.4 becomes 2.
            Float rating=data.get(position).getRatingPoints().floatValue();
            int stars =Math.round(rating);
            SetRatting(holder.imgstar1,holder.imgstar2,holder.imgstar3,holder.imgstar4,holder.imgstar5,stars);


    }


    // lights the first "rating" stars, the rest stay off
    private void SetRatting(AppCompatImageView imgstar1, AppCompatImageView imgstar2, AppCompatImageView imgstar3, AppCompatImageView imgstar4, AppCompatImageView imgstar5, int rating) {

        // All five stars are reset first because row views are recycled and would otherwise keep
        // stars lit from an earlier record.
        imgstar1.setImageResource(R.drawable.star_off);
        imgstar2.setImageResource(R.drawable.star_off);
        imgstar3.setImageResource(R.drawable.star_off);
        imgstar4.setImageResource(R.drawable.star_off);
        imgstar5.setImageResource(R.drawable.star_off);
        // A zero rating leaves every star off, and so does a negative one, since the loop
        // condition then fails at once.
        if (rating != 0) {
            // Index 0 lights the first star and index 1 matches nothing, so rating 3 visits 0, 1,
            // 2, 3 and lights stars one to three; any rating of 5 or more lights all five, because
            // indices above 5 match nothing.
            for (int i = 0; i <= rating; i++) {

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

    // shows at most three surveys
    @Override
    public int getItemCount()
    {
        // For 5 records this returns 3, and for 2 records it returns 2, so bound positions always
        // stay inside data.
        if(data.size()>=3){
            return 3;
        }else {
            return data.size();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView imgstar1, imgstar2, imgstar3, imgstar4, imgstar5;
        circleimageview imgprofilepic ;

        /**
         * Each view is looked up once per holder and reused on every bind; each cast expects
         * row_clientsurvey to declare that id with that view type.
         */
        ViewHolder(View v) {
            super(v);
            imgprofilepic=(circleimageview) v.findViewById(R.id.imgprofilepic);
            imgstar1=(AppCompatImageView) v.findViewById(R.id.imgstar1);
            imgstar2=(AppCompatImageView) v.findViewById(R.id.imgstar2);
            imgstar3=(AppCompatImageView) v.findViewById(R.id.imgstar3);
            imgstar4=(AppCompatImageView) v.findViewById(R.id.imgstar4);
            imgstar5=(AppCompatImageView) v.findViewById(R.id.imgstar5);
        }
    }

}
