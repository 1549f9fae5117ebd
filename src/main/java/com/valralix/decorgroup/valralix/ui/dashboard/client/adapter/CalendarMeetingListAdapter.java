/*
 * Displays meetings as a date-grouped list, using the same previous-row date rule as the event
 * list. Each row shows the subject, an optional time range and a line of non-client participants
 * built by getuserName. When the meeting has lead data, it also shows job number, brand, contact,
 * company and venue panels. Every optional panel is switched on only when its text is non-empty.
 * Taps on the row and on the edit icon go to one listener, told apart by a "view" or "edit" tag.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.participants;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.valralix.ui.dashboard.client.model.event.EventItem;

import java.util.List;

public class CalendarMeetingListAdapter extends RecyclerView.Adapter<CalendarMeetingListAdapter.ViewHolder> {
    ProgressDialog progressDialog;
    List<EventItem> DataItem;
    listitemclickwitheventlistener listener;
    Context mContext;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_meeting_event_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The date header and dot show on row 0 and wherever the date differs, ignoring case, from
        // the row above. Rows with the same date hide them with INVISIBLE, so matching dates must
        // be adjacent to group.
        if (position == 0) {
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.img_dot.setVisibility(View.VISIBLE);
        } else if (DataItem.get(position).getEventdate().equalsIgnoreCase
                (DataItem.get(position - 1).getEventdate())) {
            holder.tv_date.setVisibility(View.INVISIBLE);
            holder.img_dot.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.img_dot.setVisibility(View.VISIBLE);
        }

        // Hyphens become line breaks, so a-b-c shows as three lines in the date label.
        String time = DataItem.get(position).getEventdate().replace("-", "\n");
        holder.tv_date.setText(time);
        holder.tv_subject_name.setText(DataItem.get(position).getMeetingName());
        holder.tv_desc.setText(DataItem.get(position).getMeetingDesc());

        // The time line is hidden only when both the start and end times are blank after trimming.
        // If either has text, the row shows start, then "  to ", then end.
        Boolean isvisible = true;

        if (DataItem.get(position).getMeetingStratTime().toString().trim().equalsIgnoreCase("") && DataItem.get(position).getMeetingEndTime().toString().trim().equalsIgnoreCase("")) {

            isvisible = false;

        }

        if (isvisible) {
            String time1 = DataItem.get(position).getMeetingStratTime() + "  to " + DataItem.get(position).getMeetingEndTime();
            holder.tv_time.setText(time1);
            holder.tv_time.setVisibility(View.VISIBLE);
        } else {
            holder.tv_time.setText("");
            holder.tv_time.setVisibility(View.GONE);
        }

        // ll_staff is forced GONE first and reopened only when getuserName returns a non-empty
        // string, so a recycled row never keeps an old staff line.
        String user = getuserName(DataItem.get(position).getParticipants(), DataItem.get(position).getCreatedby());
        holder.ll_staff.setVisibility(View.GONE);

        /*logic for participants with leads*/

        if (!user.equalsIgnoreCase("")) {
            holder.tv_client_name.setText(user);
            holder.tv_client_name.setVisibility(View.VISIBLE);
            holder.ll_staff.setVisibility(View.VISIBLE);
        } else {
            holder.tv_client_name.setText("");
            holder.tv_client_name.setVisibility(View.GONE);
            holder.ll_staff.setVisibility(View.GONE);
        }

        // The whole row reports "view"; the edit icon below reports "edit" for the same position.
        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, "view");
            }
        });

        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, "edit");
            }
        });


        // Every lead panel is reset to GONE before the lead check. Without this, a recycled holder
        // would still show the previous row's job, contact, company or address on a meeting that
        // has no lead data.
        holder.ll_job_details.setVisibility(View.GONE);
        holder.ll_contact.setVisibility(View.GONE);
        holder.ll_address.setVisibility(View.GONE);
        holder.ll_companyname.setVisibility(View.GONE);
        holder.tv_companyname.setVisibility(View.GONE);

        if (DataItem.get(position).getLeadData() != null) {
            holder.ll_job_details.setVisibility(View.VISIBLE);
            // The job id sits on its own line under the "Job#:" label.
            String str = "Job#:\n" + DataItem.get(position).getLeadData().getId();
            holder.tv_job_no.setText(str);

            // Job details currently come from the brand name alone, and the view is shown only
            // when that text is non-blank after trimming.
            String project_details = "";
            if (!DataItem.get(position).getLeadData().getBrandName().toString().trim().equalsIgnoreCase("")) {
                project_details = project_details + DataItem.get(position).getLeadData().getBrandName();
            }
            if (project_details.trim().equalsIgnoreCase("")) {
                holder.tv_job_details.setText(project_details);
                holder.tv_job_details.setVisibility(View.GONE);
            } else {
                holder.tv_job_details.setText(project_details);
                holder.tv_job_details.setVisibility(View.VISIBLE);
            }

            String personal_details = "";

            // When both contact name parts are empty, the contact falls back to a Shared lookup
            // keyed "chatname_" plus the lead's skype id. Otherwise first and last names are
            // joined with a space, so a first name alone still displays, followed by a trailing
            // space.
            if (DataItem.get(position).getLeadData().getPrimaryContactFirstName().equalsIgnoreCase("") &&
                    DataItem.get(position).getLeadData().getPrimaryContactLastName().equalsIgnoreCase("")) {

                personal_details = Shared.getString("chatname_" + DataItem.get(position).getLeadData().getSkypeId());
            } else {
                personal_details = DataItem.get(position).getLeadData().getPrimaryContactFirstName() + " " +
                        DataItem.get(position).getLeadData().getPrimaryContactLastName();
            }

            // This empty check is not trimmed, so any joined name (which always holds the
            // separating space) makes the contact panel visible.
            if (!personal_details.equalsIgnoreCase("")) {
                holder.ll_contact.setVisibility(View.VISIBLE);
                holder.tv_contact.setText(personal_details);
            } else {
                holder.ll_contact.setVisibility(View.GONE);
                holder.tv_contact.setText("");
            }


            String company_details = "";

            // The company panel and its text are shown or hidden together, based on whether the
            // company name is empty.
            if (DataItem.get(position).getLeadData().getCompanyName().equalsIgnoreCase("")) {

                holder.ll_companyname.setVisibility(View.GONE);
                holder.tv_companyname.setVisibility(View.GONE);
                holder.tv_companyname.setText("");
            } else {
                holder.ll_companyname.setVisibility(View.VISIBLE);
                holder.tv_companyname.setVisibility(View.VISIBLE);

                company_details = company_details + DataItem.get(position).getLeadData().getCompanyName();
                holder.tv_companyname.setText(company_details);
            }
            // Street, city and country are each appended with a trailing space only when
            // non-empty. For example, an empty street, city C and country D give "C D ", which
            // passes the trimmed check below and shows the address panel.
            String venue_details = "";

            if (!DataItem.get(position).getLeadData().getLeadStreet().equalsIgnoreCase("")) {
                venue_details = venue_details + DataItem.get(position).getLeadData().getLeadStreet() + " ";
            }

            if (!DataItem.get(position).getLeadData().getLeadCity().equalsIgnoreCase("")) {
                venue_details = venue_details + DataItem.get(position).getLeadData().getLeadCity() + " ";
            }

            if (!DataItem.get(position).getLeadData().getLeadCountry().equalsIgnoreCase("")) {
                venue_details = venue_details + DataItem.get(position).getLeadData().getLeadCountry() + " ";
            }

            if (venue_details.trim().equalsIgnoreCase("")) {
                holder.ll_address.setVisibility(View.GONE);
                holder.tv_venue.setText("");
            } else {
                holder.ll_address.setVisibility(View.VISIBLE);
                holder.tv_venue.setText(venue_details);
            }
        }
        /*logic for participants with leads*/
    }

    /**
     * Builds a comma-separated line from the Shared value under "chatname_" plus participant id,
     * for every participant whose type is not "client", ignoring case. For example, participants
     * staff 5, client 7, staff 9 give the value for 5, then ", ", then the value for 9. The comma
     * is added only once user is non-empty, so if the first lookup is empty the next value gets no
     * leading comma. A null or empty list returns "".
     */
    private String getuserName(List<participants> participants, String createdby) {

        String user = "";
        if (participants != null && participants.size() > 0) {

            for (int i = 0; i < participants.size(); i++) {
                if (!participants.get(i).getParticipantType().equalsIgnoreCase("client")) {
                    if (user.equalsIgnoreCase("")) {
                        user = user + Shared.getString("chatname_" + participants.get(i).getParticipantId());
                    } else {
                        user = user + ", " + Shared.getString("chatname_" + participants.get(i).getParticipantId());
                    }
                }
            }
        }
        return user;
    }

    @Override
    public int getItemCount() {
        return DataItem.size();
    }


    /**
     * The passed list is kept as is and read on every bind and on getItemCount.
     */
    public CalendarMeetingListAdapter(Context mContext, List<EventItem> catlist,
                                      listitemclickwitheventlistener listener) {
        DataItem = catlist;
        this.mContext = mContext;
        this.listener = listener;
    }


    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tv_time, tv_client_name, tv_date, tv_job_details, tv_contact, tv_venue, tv_companyname,
                tv_job_no, tv_desc, tv_subject_name;
        AppCompatImageView img_dot, img_edit;
        LinearLayout ll_job_details, ll_contact, ll_address, ll_companyname, ll_staff;
        View mainview;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            ll_job_details = itemView.findViewById(R.id.ll_job_details);
            ll_contact = itemView.findViewById(R.id.ll_contact);
            ll_address = itemView.findViewById(R.id.ll_address);
            ll_companyname = itemView.findViewById(R.id.ll_companyname);
            ll_staff = itemView.findViewById(R.id.ll_staff);

            tv_companyname = itemView.findViewById(R.id.tv_companyname);
            tv_contact = itemView.findViewById(R.id.tv_contact);
            tv_job_details = itemView.findViewById(R.id.tv_job_details);
            tv_job_no = itemView.findViewById(R.id.tv_job_no);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_subject_name = itemView.findViewById(R.id.tv_subject_name);
            tv_client_name = itemView.findViewById(R.id.tv_client_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_venue = itemView.findViewById(R.id.tv_venue);
            tv_date = itemView.findViewById(R.id.tv_date);
            img_dot = itemView.findViewById(R.id.img_dot);
            img_edit = itemView.findViewById(R.id.img_edit);
            mainview = itemView;
        }
    }
}
