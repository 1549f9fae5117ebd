/*
 * Lists a lead's attachments with a thumbnail, a note and a name, opens each one in a viewer
 * chosen by file extension, and deletes one on the server after the user confirms.
 * onBindViewHolder fills a row, loads the thumbnail with Glide and sets up two taps. The delete
 * icon runs DelectAlert, which on confirm calls call_delete_attachment. The row itself stores the
 * file address and title in Shared under fixed keys and then starts a viewer activity. A
 * successful delete is reported through the listener with the delete icon as the view and position
 * 0. The progress dialog is created on first use and shared by later deletes.
 */
package com.valralix.decorgroup.gravitywealth.ui.leaddoclist.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.support.ValralixFunctions;
import com.valralix.decorgroup.valralix.ui.webattechfile.WebActivity2;
import com.valralix.decorgroup.valralix.viewattach.VideoPlayerActivity;
import com.valralix.decorgroup.valralix.viewattach.ViewAttachImage;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeadAttachmentListAdapter extends RecyclerView.Adapter<LeadAttachmentListAdapter.ViewHolder> {

    private Context mContext;
    private customitemclicklistener listener;
    private List<attachment> doclistdate;
    /**
     * Stays null until startProDialog first builds it, and is reused after that.
     */
    ProgressDialog progressDialog;


    /**
     * Returns the same list the rows are drawn from, not a copy, so edits made through it change
     * what the adapter shows.
     */
    public List<attachment> getallAttachment() {
        return doclistdate;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tv_attachmentname, tv_image_note;
        AppCompatImageView  img_delete_attachment,img_attachment;
        View mainview;

        ViewHolder(View view) {
            super(view);
            tv_attachmentname = view.findViewById(R.id.tv_attachmentname);
            tv_image_note = view.findViewById(R.id.tv_image_note);
            img_attachment = view.findViewById(R.id.img_attachment);
            img_delete_attachment = view.findViewById(R.id.img_delete_attachment);
            mainview = view;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_leadattachmentlist, parent, false);

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The note stays empty unless a usable label exists. It uses the same test as the row
        // title further down.
        String fileNote = "";
        if (doclistdate.get(position).getFileLabel() != null && !doclistdate.get(position).getFileLabel().equalsIgnoreCase("") && !doclistdate.get(position).getFileLabel().equalsIgnoreCase("NA")) {
            fileNote = doclistdate.get(position).getFileLabel();
        }
        // Hiding the note also clears its text, so a recycled row does not keep the note of an
        // earlier item.
        if(fileNote.equalsIgnoreCase("")){
            holder.tv_image_note.setVisibility(View.GONE);
            holder.tv_image_note.setText("");
        }else {
            holder.tv_image_note.setVisibility(View.VISIBLE);
            holder.tv_image_note.setText(fileNote);
        }

        // The title prefers the label and falls back to the file name under the same rule:
        // non-null, non-empty and not "NA", ignoring case.
        String fileLabel;
        if (doclistdate.get(position).getFileLabel() != null && !doclistdate.get(position).getFileLabel().equalsIgnoreCase("") && !doclistdate.get(position).getFileLabel().equalsIgnoreCase("NA")) {
            fileLabel = doclistdate.get(position).getFileLabel();
        } else {
            fileLabel = doclistdate.get(position).getFileName();
        }

        // Encoding leaves "/" unescaped, so a file name with subfolders stays a path. For example,
        // "docs/my file.jpg" becomes "docs/my%20file.jpg".
        String ImageUrl = "http://files.example/files/crm_status_doc_attachments/" + Uri.encode(doclistdate.get(position).getFileName(), "/");

        // Asks Glide for a bitmap sized to 400 by 400 pixels rather than the full image, which
        // keeps thumbnail memory small.
        Glide.with(mContext)
                .asBitmap()
                .load(ImageUrl)
                .apply(new RequestOptions().override(400, 400))
                .into(new BitmapImageViewTarget(holder.img_attachment) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        holder.img_attachment.setImageBitmap(resource);
                    }
                });

        holder.tv_attachmentname.setText(fileLabel);

        holder.img_delete_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the server id of the bound attachment so the dialog deletes that record.
                // The icon goes along so it can be reported to the listener after success.
                DelectAlert(holder.img_delete_attachment, doclistdate.get(position).getId());
            }
        });

        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String fileLabel;
                // Applies the same label rule as the bind step, written as nested checks; a null
                // label goes straight to the file name.
                if (doclistdate.get(position).getFileLabel() != null) {
                    if (!doclistdate.get(position).getFileLabel().equalsIgnoreCase("") && !doclistdate.get(position).getFileLabel().equalsIgnoreCase("NA")) {
                        fileLabel = doclistdate.get(position).getFileLabel();
                    } else {
                        fileLabel = doclistdate.get(position).getFileName();
                    }
                } else {
                    fileLabel = doclistdate.get(position).getFileName();
                }

                String weburl = "http://files.example/files/crm_status_doc_attachments/" + Uri.encode(doclistdate.get(position).getFileName(), "/");

                // Leaves the address and both titles in Shared under these keys before the next
                // activity starts.
                Shared.setString("webURL", weburl);
                Shared.setString("webtitle", fileLabel);
                Shared.setString("webPagetitle", fileLabel);

                // The extension check runs on the lowercased address, so "CLIP.MP4" also opens the
                // video player. Files ending in mp3 go to the same player in the next branch.
                if (weburl.toString().toLowerCase().endsWith(".mp4") || weburl.toString().toLowerCase().endsWith(".mov") || weburl.toString().toLowerCase().endsWith(".3gp")
                        || weburl.toString().toLowerCase().endsWith(".m4v") || weburl.toString().toLowerCase().endsWith(".m4a")) {

                    ValralixFunctions.setNextActivity(mContext, VideoPlayerActivity.class);

                } else if (weburl.toString().toLowerCase().endsWith(".mp3")) {

                    ValralixFunctions.setNextActivity(mContext, VideoPlayerActivity.class);

                } else if (weburl.toString().toLowerCase().endsWith(".jpeg")
                        || weburl.toString().toLowerCase().endsWith(".jpg")
                        || weburl.toString().toLowerCase().endsWith(".png")) {
                    // Clears the showshareimageview flag before the image viewer opens.
                    Shared.setBoolean("showshareimageview", false);
                    ValralixFunctions.setNextActivity(mContext, ViewAttachImage.class);

                } else {
                    // Any other extension, such as pdf, falls through to the web page activity.
                    Intent intent = new Intent(mContext, WebActivity2.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return doclistdate.size();
    }

    public LeadAttachmentListAdapter(Context mContext, List<attachment> doclistdate, customitemclicklistener listener) {

        this.doclistdate = doclistdate;
        this.mContext = mContext;
        this.listener = listener;
    }

    private void DelectAlert(AppCompatImageView img_delete_attachment, Integer delete_id){

        // Builds a dialog with no title that back presses and outside taps cannot dismiss, so the
        // user has to press one of its two buttons.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_delete_item);

        AppCompatButton btn_cancel = dialog.findViewById(R.id.btncancel);
        AppCompatButton btndelete = dialog.findViewById(R.id.btndelete);
        AppCompatTextView tvmsg = dialog.findViewById(R.id.tv_msg);

        tvmsg.setText("Do you really want to delete this?");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the confirmation dialog before the request starts; the progress dialog
                // then covers the wait.
                dialog.dismiss();
                call_delete_attachment(delete_id.toString(), img_delete_attachment);
            }
        });

        dialog.show();
    }

    private void call_delete_attachment(String delete_id, AppCompatImageView img_delete_attachment){

        // The spinner is shown before the call and is closed first thing in both onResponse and
        // onFailure.
        startProDialog();

        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        final String ApiKey ="YOUR_API_KEY";
        final String Controller="api/v1/crm_status_doc/delete_attachment";

        // The key, controller path and id are sent as call arguments. enqueue runs the request off
        // the main thread, and Retrofit delivers the callbacks back on the main thread.
        Call<successresponse> responseCall = apiService.delete_attachment(ApiKey,Controller,delete_id);
        responseCall.enqueue(new Callback<successresponse>() {
            @Override
            public void onResponse(Call<successresponse> call, Response<successresponse> response) {
                stopProDialog();
                // Success requires both HTTP 200 and a body whose error flag is false. Any other
                // code, or an error body, only closes the spinner and shows no message.
                if (response.code()==HttpURLConnection.HTTP_OK){

                    if (!response.body().getError()) {
                        Toast.makeText(mContext,response.body().getMessage(),Toast.LENGTH_LONG).show();
                        // The position is fixed at 0 rather than the deleted row's index; the view
                        // passed is the delete icon.
                        listener.onItemClick(img_delete_attachment, 0);
                    }
                }
            }
            @Override
            public void onFailure(Call<successresponse> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Reuses an existing dialog and shows it only if it is hidden. On the first call it builds a
     * non-cancelable spinner on Shared.activity rather than on mContext.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(Shared.activity);//create progress bar
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Does nothing if no dialog has been built yet or if it is already hidden.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
