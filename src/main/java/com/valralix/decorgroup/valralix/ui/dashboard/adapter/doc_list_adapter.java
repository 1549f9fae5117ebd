/*
 * RecyclerView adapter listing documents that can be searched and opened. Each row shows a display
 * name (the file label, or the file name when the label is null, empty or "NA") and either a Glide
 * thumbnail for video and image files or a file-type icon. getFilter matches a query against that
 * display name over the full list and replaces the shown list with the matches. A row tap goes to
 * OpenDoc, which builds the file's address, stores it and the title in Shared, and starts a viewer
 * chosen by the file extension.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.valralix.support.ValralixFunctions;
import com.valralix.decorgroup.valralix.ui.dashboard.modal.policiesprocedures.Document;
import com.valralix.decorgroup.valralix.ui.webattechfile.WebActivity2;
import com.valralix.decorgroup.valralix.viewattach.VideoPlayerActivity;
import com.valralix.decorgroup.valralix.viewattach.ViewAttachImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class doc_list_adapter extends RecyclerView.Adapter<doc_list_adapter.ViewHolder> implements Filterable {

    /**
     * orignaldata is the full list and the source for every filter pass.
     */
    private List<Document> orignaldata, checkdata;
    /**
     * The list actually bound and counted. At first it is the same list object as orignaldata;
     * each filter pass gives it a fresh list.
     */
    private List<Document> filterdata = new ArrayList<>();
    private Context mContext;
    private listitemclickwitheventlistener listener;
    ProgressDialog progressDialog;
    /**
     * Empty default options, applied to every thumbnail load.
     */
    private RequestOptions requestOptions;

    public doc_list_adapter(Context mcontext, List<Document> DataItem, listitemclickwitheventlistener listener) {
        this.orignaldata = DataItem;
        this.filterdata = DataItem;
        this.mContext = mcontext;
        this.listener = listener;
        this.requestOptions = new RequestOptions();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_policies_doc_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // With no shown list, nothing is bound and an empty list is put in place.
        if (filterdata != null) {

            // Picks the display name: label "Safety Policy" shows as is, while a label of "" or
            // "NA" (any case), or no label at all, falls back to the file name.
            String filename = filterdata.get(position).getFileLabel() != null ?
                    (
                            !filterdata.get(position).getFileLabel().equalsIgnoreCase("") && !filterdata.get(position).getFileLabel().equalsIgnoreCase("NA") ?
                                    filterdata.get(position).getFileLabel() :
                                    filterdata.get(position).getFileName()
                    )
                    :
                    filterdata.get(position).getFileName();


            holder.tv_attachmentname.setText(filename);

            // The address is a fixed base, then Shared.docattachmentpath, then the stored file
            // name. OpenDoc builds it the same way, so the thumbnail and the opened file point at
            // the same file.
            String filepath =
                    "http://files.docstore.example/" + Shared.docattachmentpath + filterdata.get(position).getFileName();

            // Hidden first because a recycled holder may still show an icon from another row; only
            // the non-media branch shows it again.
            holder.img_filetype.setVisibility(View.GONE);
            // Extensions are compared in lower case with the dot, so "CLIP.MP4" counts as video.
            if (
                    filepath.toString().toLowerCase().endsWith(".mp4") ||
                            filepath.toString().toLowerCase().endsWith(".mov") ||
                            filepath.toString().toLowerCase().endsWith(".3gp") ||
                            filepath.toString().toLowerCase().endsWith(".m4v") ||
                            filepath.toString().toLowerCase().endsWith(".m4a")
            ) {
                // With an empty file name no load is started.
                if (!filterdata.get(position).getFileName().equalsIgnoreCase("")) {
                    Glide.with(mContext)
                            .setDefaultRequestOptions(requestOptions)
                            .load(filepath)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Both callbacks make the thumbnail view visible whether the
                                    // load works or fails. Returning false lets Glide still apply
                                    // its usual result handling.
                                    holder.img_menu_image.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    holder.img_menu_image.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(holder.img_menu_image);
                }
            } else if (
                    filepath.toString().toLowerCase().endsWith(".jpeg") ||
                            filepath.toString().toLowerCase().endsWith(".jpg") ||
                            filepath.toString().toLowerCase().endsWith(".png")
            ) {
                if (!filterdata.get(position).getFileName().equalsIgnoreCase("")) {

                    Glide.with(mContext)
                            .setDefaultRequestOptions(requestOptions)
                            .load(filepath)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    holder.img_menu_image.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    holder.img_menu_image.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(holder.img_menu_image);
                }
            } else {
                // Clearing the view cancels any request left from an earlier binding of this
                // holder, so a late thumbnail cannot land on a row that now shows a type icon.
                Glide.with(mContext).clear(holder.img_menu_image);
                holder.img_menu_image.setVisibility(View.GONE);
                holder.img_filetype.setVisibility(View.VISIBLE);
                // These checks use the raw address with no dot and no lower-casing. So "notes.PDF"
                // falls through to the default icon, and both "pdf" and the default use the same
                // doc icon.
                if (filepath.endsWith("avi")) {
                    holder.img_filetype.setImageResource(R.drawable.ic_avi_file);
                } else if (filepath.endsWith("xls")) {
                    holder.img_filetype.setImageResource(R.drawable.ic_xls_file);
                } else if (filepath.endsWith("gif")) {
                    holder.img_filetype.setImageResource(R.drawable.ic_gif_file);
                } else if (filepath.endsWith("jpg") || filepath.endsWith("jpeg")) {
                    holder.img_filetype.setImageResource(R.drawable.ic_jpg_file);
                } else if (filepath.endsWith("mp3")) {
                    holder.img_filetype.setImageResource(R.drawable.ic_mp3_file);
                } else if (filepath.endsWith("ppt")) {
                    holder.img_filetype.setImageResource(R.drawable.ic_ppt_file);
                } else if (filepath.endsWith("txt")) {
                    holder.img_filetype.setImageResource(R.drawable.ic_txt_file);
                } else if (filepath.endsWith("zip")) {
                    holder.img_filetype.setImageResource(R.drawable.ic_zip_file);
                } else if (filepath.endsWith("pdf")) {
                    holder.img_filetype.setImageResource(R.drawable.ic_doc_file);
                } else {
                    holder.img_filetype.setImageResource(R.drawable.ic_doc_file);
                }

            }
        } else {
            filterdata = new ArrayList<Document>();
        }
        // The document is looked up in filterdata when the tap happens, so it follows the list
        // shown at that moment.
        holder.mainview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                OpenDoc(filterdata.get(position));
            }
        });


    }

    /**
     * Rebuilds the address and display name the same way as onBindViewHolder. Both are written
     * into Shared before any activity starts, since the next screen is only given its class. The
     * chosen screen depends on the lowercased extension.
     */
    private void OpenDoc(Document document) {

        String filepath =
                "http://files.docstore.example/" + Shared.docattachmentpath + document.getFileName();
        String filename = document.getFileLabel() != null ?
                (
                        !document.getFileLabel().equalsIgnoreCase("") && !document.getFileLabel().equalsIgnoreCase("NA") ?
                                document.getFileLabel() :
                                document.getFileName()
                )
                :
                document.getFileName();
        Shared.setString("webURL", filepath);
        Shared.setString("webtitle", filename);
        Shared.setString("webPagetitle", filename);

        if (

                filepath.toString().toLowerCase().endsWith(".mp4") ||
                        filepath.toString().toLowerCase().endsWith(".mov") ||
                        filepath.toString().toLowerCase().endsWith(".3gp") ||
                        filepath.toString().toLowerCase().endsWith(".m4v") ||
                        filepath.toString().toLowerCase().endsWith(".m4a")
        ) {
            // Video files and, in the next branch, .mp3 files both open in VideoPlayerActivity.
            ValralixFunctions.setNextActivity(mContext, VideoPlayerActivity.class);
        } else if (filepath.toString().toLowerCase().endsWith(".mp3")) {
            ValralixFunctions.setNextActivity(mContext, VideoPlayerActivity.class);
        } else if (
                filepath.toString().toLowerCase().endsWith(".jpeg") ||
                        filepath.toString().toLowerCase().endsWith(".jpg") ||
                        filepath.toString().toLowerCase().endsWith(".png")
        ) {
            // Images open in ViewAttachImage with the share view flag set to false.
            Shared.setBoolean("showshareimageview",false);
            ValralixFunctions.setNextActivity(mContext, ViewAttachImage.class);
        } else {
            // Every other type, pdf included, opens in WebActivity2 with the share option off.
            Shared.showshareoption = false;
            Intent viewIntent = new Intent(mContext, WebActivity2.class);
            mContext.startActivity(viewIntent);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is replaced with an empty one, so the count is 0 instead of failing.
        if (filterdata == null) {
            filterdata = new ArrayList<Document>();
        }

        return filterdata.size();
    }

    /**
     * Returns the shown list itself, not a copy.
     */
    public List<Document> getFilterData() {
        return filterdata;
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering off the main thread and publishResults on it. Only the
        // published list is touched by binding.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Document> filtereresult = new ArrayList<>();
                // An empty query copies every document. Otherwise the query is lowercased and
                // trimmed and matched as a substring of the lowercased display name, so "hand"
                // matches "Employee Handbook". A query of only spaces trims to "" and so matches
                // every row.
                if (charString.equalsIgnoreCase("")) {
                    filtereresult.addAll(orignaldata);
                } else {
                    for (Document row : orignaldata) {
                        if (

                                getSearchText(row)
                                        .toLowerCase()
                                        .contains(charString.toLowerCase().trim())
                        ) {
                            filtereresult.add(row);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtereresult;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The results go into a new list, so the shown list no longer shares an object
                // with orignaldata. notifyDataSetChanged then rebinds every row.
                filterdata = new ArrayList<>();
                filterdata.addAll((Collection<? extends Document>) filterResults.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * Applies the same label-or-file-name rule as the row text, so search matches what the user
     * sees.
     */
    private String getSearchText(Document row) {
        return row.getFileLabel() != null ?
                (
                        !row.getFileLabel().equalsIgnoreCase("") && !row.getFileLabel().equalsIgnoreCase("NA") ?
                                row.getFileLabel() :
                                row.getFileName()
                )
                :
                row.getFileName();
    }

    /**
     * Holds the name text, the thumbnail view and the type-icon view. mainview is the whole row,
     * used for taps.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_attachmentname;
        AppCompatImageView img_menu_image, img_filetype;
        View mainview;

        ViewHolder(View view) {
            super(view);
            this.tv_attachmentname = view.findViewById(R.id.tv_attachmentname);
            this.img_menu_image = view.findViewById(R.id.img_menu_image);
            this.img_filetype = view.findViewById(R.id.img_filetype);
            this.mainview = view;
        }
    }

    /**
     * The dialog is built once, as a spinner that cannot be cancelled, and kept for later calls.
     * Later calls only show it again if it is not already showing.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when the dialog exists and is showing, so it is fine to call before
     * startProDialog or twice in a row.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
