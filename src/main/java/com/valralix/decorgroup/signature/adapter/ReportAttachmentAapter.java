/*
 * Binds a list of report attachments into RecyclerView rows. For each row it builds a file URL
 * from the attachment's name and picks a view by the URL's lowercase extension. Video, audio and
 * document names show a placeholder drawable on the text view, while image names are loaded with
 * Glide into the image view. Documents also get a Glide attempt that swaps to the image if it
 * decodes. Every row shows the attachment label as a note.
 */
package com.valralix.decorgroup.signature.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

public class ReportAttachmentAapter extends RecyclerView.Adapter<ReportAttachmentAapter.ViewHolder> {

    private Context mContext;
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must be non-null.
     */
    private List<attachment> reportattachmentlist;
    private customitemclicklistener listener;

    public ReportAttachmentAapter(Context mContext, List<attachment> reportattachmentlist, customitemclicklistener listener) {
        this.reportattachmentlist = reportattachmentlist;
        this.mContext = mContext;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView attaches the row itself while layout params still
        // come from parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_report_attachment, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return reportattachmentlist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String url = "http://files.example/files/crm_status_doc_attachments/"
                + reportattachmentlist.get(position).getFileName();

        // Branch order is video, audio, image, then document; lowercasing makes "CLIP.MP4" match
        // the video case.
        if (url.toString().toLowerCase().endsWith(".mp4")
                || url.toString().toLowerCase().endsWith(".mov")
                || url.toString().toLowerCase().endsWith(".3gp")
                || url.toString().toLowerCase().endsWith(".m4v")) {

            holder.tv_attachment_name.setText("");
            holder.tv_attachment_name.setBackgroundResource(R.drawable.ic_videothum);
            // Clearing Glide on the recycled image view cancels a pending load from an earlier
            // binding so it cannot fill this row later.
            Glide.with(mContext).clear(holder.img_attachment);

            holder.tv_attachment_name.setVisibility(View.VISIBLE);
            holder.img_attachment.setVisibility(View.GONE);

        } else if (url.toString().toLowerCase().endsWith(".mp3")
                || url.toString().toLowerCase().endsWith(".m4a")) {

            holder.tv_attachment_name.setText("");
            holder.tv_attachment_name.setBackgroundResource(R.drawable.ic_audiothum);
            Glide.with(mContext).clear(holder.img_attachment);

            holder.tv_attachment_name.setVisibility(View.VISIBLE);
            holder.img_attachment.setVisibility(View.GONE);

        } else if (url.toLowerCase().endsWith("jpg")
                || url.toLowerCase().endsWith("png")
                || url.toLowerCase().endsWith("tiff")
                || url.toLowerCase().toLowerCase().endsWith("raw")
                || url.endsWith("bmp")
                || url.toLowerCase().endsWith("heif")
                || url.toLowerCase().endsWith("heic")
                || url.toLowerCase().endsWith("jpeg")
                || url.toLowerCase().endsWith("indd")) {

            // override(640, 1036) sets the decoded bitmap size instead of the view's size;
            // returning false from both callbacks lets Glide set the bitmap or error as usual.
            Glide.with(mContext)
                    .asBitmap()
                    .load(url)
                    .override(640, 1036)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, @Nullable Object model, Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.img_attachment);

            // The image view is made visible at once, before the load finishes.
            holder.tv_attachment_name.setVisibility(View.GONE);
            holder.img_attachment.setVisibility(View.VISIBLE);


        } else {

            // The document placeholder shows first; Glide still tries the URL as a bitmap, and
            // only a successful decode swaps to the image view in onResourceReady, so on failure
            // the placeholder remains.
            holder.tv_attachment_name.setText("");
            holder.tv_attachment_name.setBackgroundResource(R.drawable.ic_docthum);

            holder.tv_attachment_name.setVisibility(View.VISIBLE);
            holder.img_attachment.setVisibility(View.GONE);

            Glide.with(mContext)
                    .asBitmap()
                    .load(url)
                    .override(640, 1036)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, @Nullable Object model, Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {

                            holder.tv_attachment_name.setVisibility(View.GONE);
                            holder.img_attachment.setVisibility(View.VISIBLE);

                            return false;
                        }
                    })
                    .into(holder.img_attachment);


        }


        // The empty handlers still make both views clickable.
        holder.tv_attachment_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.img_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // getFileLabel must be non-null; an empty label shows "Note : -", while "Front wall" shows
        // "Note : Front wall".
        if (!reportattachmentlist.get(position).getFileLabel().equalsIgnoreCase("")) {
            String label = reportattachmentlist.get(position).getFileLabel();
            holder.tv_image_desc.setText("Note : " + label);
        } else {
            holder.tv_image_desc.setText("Note : -");
        }

    }

    /**
     * Finds the three row views once per inflated layout; mainview keeps the row's root view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView img_attachment;
        AppCompatTextView tv_attachment_name, tv_image_desc;
        View mainview;

        ViewHolder(@NonNull View v) {
            super(v);

            img_attachment = v.findViewById(R.id.img_attachment);
            tv_attachment_name = v.findViewById(R.id.tv_attachment_name);
            tv_image_desc = v.findViewById(R.id.tv_image_desc);
            mainview = v;
        }
    }

}
