/*
 * Renders a list of chat messages as a scrolling conversation, one row_chat row per message. Each
 * row is placed on the current user's side or the other side by comparing the message's creator
 * with the "appuserId" value read from Shared when the adapter is built. A date header appears
 * above a message only when its date text differs from the previous message's. The sender name and
 * time captions are built from values held in Shared.
 */
package com.valralix.decorgroup.gravitywealth.ui.leadchat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.chatdata;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

public class chatadapter extends RecyclerView.Adapter<chatadapter.ViewHolder> {

    Context mContext;
    /**
     * The caller's list is kept by reference, so the adapter renders whatever it holds at bind
     * time.
     */
    List<chatdata> chatdataarr;
    customitemclicklistener listener;
    String appuserid="";
    public chatadapter(Context mContext, List<chatdata> chatdataarr, String token, customitemclicklistener listener) {
        this.chatdataarr = chatdataarr;
        this.mContext = mContext;
        this.listener = listener;
        // Each message's creator is compared with this id to decide which side the message is
        // drawn on.
        appuserid= Shared.getString("appuserId");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The header compares this message's date text with the previous one's, so the list is
        // expected in display order. Example: messages on dates D1, D1, D2 show headers at rows 0
        // and 2 only. Row 0 always has a header.
        if (position==0){
            holder.tv_data.setText(Shared.getchatdate(chatdataarr.get(position).getCreatedOn().intValue()));
            holder.tv_data.setVisibility(View.VISIBLE);
        }else{
            if (Shared.getchatdate(chatdataarr.get(position).getCreatedOn().intValue()).equals(Shared.getchatdate(chatdataarr.get(position-1).getCreatedOn().intValue()))){
                holder.tv_data.setVisibility(View.GONE);
            }else{
                holder.tv_data.setText(Shared.getchatdate(chatdataarr.get(position).getCreatedOn().intValue()));
                holder.tv_data.setVisibility(View.VISIBLE);
            }
        }
        // equals is called on appuserid, so a null creator does not throw; the message simply
        // falls to the incoming side.
        if (appuserid.equals(chatdataarr.get(position).getCreatedBy())){
            // Rows are recycled, so each branch sets every side-specific view's visibility, not
            // only the ones it shows.
            holder.rl_tomsg.setVisibility(View.VISIBLE);
            holder.rl_frommsg.setVisibility(View.GONE);
            holder.tv_frommsgtime.setVisibility(View.GONE);
            holder.ll_tomsgtime.setVisibility(View.VISIBLE);
            holder.tv_tomsg.setText(chatdataarr.get(position).getNotesText());
            builder = new SpannableStringBuilder();
            // The outgoing caption always uses the signed-in user's stored first and last name,
            // followed by a bullet and the message time.
            String normal = Shared.getString("FirstName")+" "+Shared.getString("LastName")+" "+"\u2022"+" "+Shared.getcmsgtime(chatdataarr.get(position).getCreatedOn().intValue());
            SpannableString normalSpannable= new SpannableString(normal);
            // A flags value of 0 with the span covering index 0 to length greys the whole caption.
            normalSpannable.setSpan(new ForegroundColorSpan(Color.GRAY), 0, normal.length(), 0);
            builder.append(normalSpannable);
            // An isRead of 0 selects the unread tick; any other value selects the read tick.
            if (chatdataarr.get(position).getIsRead().intValue()==0){
                holder.img_tick.setImageResource(R.drawable.ic_unread_chat);
            }else{
                holder.img_tick.setImageResource(R.drawable.ic_read_chat);
            }
            holder.tv_tomsgtime.setText(builder, TextView.BufferType.SPANNABLE);
            // Only the final row shows the extra spacer image; every other row hides it because it
            // may be a recycled last row.
            if (chatdataarr.size()-1==position){
                holder.extrspace.setVisibility(View.VISIBLE);
            }else{
                holder.extrspace.setVisibility(View.GONE);
            }
        }else {
            holder.rl_frommsg.setVisibility(View.VISIBLE);
            holder.rl_tomsg.setVisibility(View.GONE);
            holder.tv_frommsgtime.setVisibility(View.VISIBLE);
            holder.ll_tomsgtime.setVisibility(View.GONE);
            holder.tv_frommsg.setText(chatdataarr.get(position).getNotesText());
            // The incoming sender's display name is looked up in Shared under "chatname_" plus the
            // creator id, so it must have been stored beforehand.
            holder.tv_frommsgtime.setText( Shared.getString("chatname_"+chatdataarr.get(position).getCreatedBy())+" "+"\u2022"+" "+Shared.getcmsgtime(chatdataarr.get(position).getCreatedOn().intValue()));
            if (chatdataarr.size()-1==position){
                holder.extrspace.setVisibility(View.VISIBLE);
            }else{
                holder.extrspace.setVisibility(View.GONE);
            }
        }


    }
    /**
     * Replaced with a new builder on every outgoing bind; no value carries over between rows.
     */
    SpannableStringBuilder builder;
    @Override
    public int getItemCount() {
        return chatdataarr.size();
    }

    /**
     * Looks up every row view once per inflated row so that binding only sets text, images and
     * visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_data,tv_frommsg,tv_tomsg,tv_tomsgtime,tv_frommsgtime; RelativeLayout rl_tomsg,rl_frommsg;
        AppCompatImageView extrspace,img_tick;
        LinearLayout ll_tomsgtime;
        ViewHolder(View itemView) {
            super(itemView);

            tv_data = (AppCompatTextView) itemView.findViewById(R.id.tv_data);
            tv_frommsg = (AppCompatTextView) itemView.findViewById(R.id.tv_frommsg);
            tv_tomsg = (AppCompatTextView) itemView.findViewById(R.id.tv_tomsg);
            rl_tomsg = (RelativeLayout) itemView.findViewById(R.id.rl_tomsg);
            rl_frommsg = (RelativeLayout) itemView.findViewById(R.id.rl_frommsg);
            extrspace = (AppCompatImageView) itemView.findViewById(R.id.extrspace);
            img_tick = (AppCompatImageView) itemView.findViewById(R.id.img_tick);
            tv_tomsgtime = (AppCompatTextView) itemView.findViewById(R.id.tv_tomsgtime);
            tv_frommsgtime = (AppCompatTextView) itemView.findViewById(R.id.tv_frommsgtime);
            ll_tomsgtime = (LinearLayout) itemView.findViewById(R.id.ll_tomsgtime);

        }
    }

}
