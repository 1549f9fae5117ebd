/*
 * Displays a numbered checklist of service request attributes, one row per
 * ServiceRequestAttribute. onBindViewHolder turns each field value into display text: booking
 * types show a reformatted date taken after the pipe, "1" and "0" become Yes and No, and anything
 * else is shown as is. A check icon marks rows that have a non-empty value. The title is rebuilt
 * as a two-colour span, with the label in blue and the value text in black. Row taps go back to
 * the listener with the row's position.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.ServiceRequestAttribute;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

public class ClientItemAdapter extends RecyclerView.Adapter<ClientItemAdapter.ViewHolder> {
    List<ServiceRequestAttribute> datalist;
    customitemclicklistener listener;
    Context mContext;

    SpannableStringBuilder builder;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_clientitem, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // str collects the value text that is appended to the title. It stays "" when the field
        // value is null or empty, so the title then reads only "Label - " while the subtitle shows
        // "-".
        String str = "";

        String title = datalist.get(position).getAttributeLabel() + " - ";
        // The number is concatenated to "" so setText gets a string. setText with an int would be
        // treated as a resource id.
        holder.tv_count.setText("" + datalist.get(position).getAttributeNo());
        holder.tv_title.setText(datalist.get(position).getAttributeLabel());
        // The unchecked icon is set on every bind because holders are reused, and it switches to
        // checked only when the value is non-empty.
        holder.img_check.setImageResource(R.drawable.ic_new_ic_uncheck);

        /*logic to get booking column data*/
        if (datalist.get(position).getFieldValue() != null) {
            if (!datalist.get(position).getFieldValue().equalsIgnoreCase("")) {
                holder.img_check.setImageResource(R.drawable.ic_new_ic_check);

                // The three booking field types store text that may contain a pipe, with a date
                // and time after it.
                if (datalist.get(position).getFieldType().equalsIgnoreCase("single_booking") ||
                        datalist.get(position).getFieldType().equalsIgnoreCase("multiple_booking") ||
                        datalist.get(position).getFieldType().equalsIgnoreCase("specific_staff_booking")) {
                    str = datalist.get(position).getFieldValue();
                    // "||" is shown verbatim. Splitting it would give an empty array, because
                    // Java's split drops trailing empty strings.
                    if (str.equalsIgnoreCase("||")) {
                        holder.tv_subtitle.setText(str);
                    } else if (str.contains("|")) {
                        // The pipe is escaped because split takes a regex. For example, "a|b"
                        // gives b at index 1, which is passed to Shared.changedateformat with
                        // input pattern "yyyy-MM-dd HH:mm:ss" and output pattern "dd MMM yyyy
                        // HH:mm". A value such as "a|" splits to one element and is shown raw.
                        String[] separated = str.split("\\|");

                        if (separated != null && separated.length > 1) {
                            String date = Shared.changedateformat(separated[1], "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm");
                            str = date;
                            holder.tv_subtitle.setText(date);
                        } else {
                            holder.tv_subtitle.setText(str);
                        }

                    } else {
                        holder.tv_subtitle.setText(str);
                    }

                } else {
                    // For other field types, "1" shows Yes, "0" shows No, and any other value is
                    // shown unchanged. The same text also goes into the coloured title.
                    if (datalist.get(position).getFieldValue().equalsIgnoreCase("1")) {
                        holder.tv_subtitle.setText("Yes");
                        str = "Yes";
                    } else if (datalist.get(position).getFieldValue().equalsIgnoreCase("0")) {
                        holder.tv_subtitle.setText("No");
                        str = "No";
                    } else {
                        str = datalist.get(position).getFieldValue();
                        holder.tv_subtitle.setText(datalist.get(position).getFieldValue());
                    }
                }
            } else {
                holder.tv_subtitle.setText("-");
            }
        } else {
            holder.tv_subtitle.setText("-");
        }


        /*logic to get booking column data*/

        builder = new SpannableStringBuilder();

        // A new builder is made on each bind. The label and dash are coloured blue from the start
        // of the title to its end, and this replaces the plain label set above.
        SpannableString str1 = new SpannableString(title);
        str1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue)),
                0, title.length(), 0);
        builder.append(str1);

        // The value part is coloured black across its whole length. When str is empty it adds
        // nothing.
        SpannableString str2 = new SpannableString(str);
        str2.setSpan(new ForegroundColorSpan(Color.BLACK),
                0, str.length(), 0);
        builder.append(str2);
        holder.tv_title.setText(builder, TextView.BufferType.SPANNABLE);


        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and passed with the clicked view.
                listener.onItemClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {

        return datalist.size();
    }


    /**
     * The list is stored by reference, and every bind and count reads it directly.
     */
    public ClientItemAdapter(Context mContext, List<ServiceRequestAttribute> powerlist,
                             customitemclicklistener listener) {
        datalist = powerlist;
        this.mContext = mContext;
        this.listener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tv_title, tv_subtitle, tv_count;

        AppCompatImageView img_check;

        View mainview;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_subtitle = itemView.findViewById(R.id.tv_subtitle);
            img_check = itemView.findViewById(R.id.img_check);

            mainview = itemView;
        }
    }
}
