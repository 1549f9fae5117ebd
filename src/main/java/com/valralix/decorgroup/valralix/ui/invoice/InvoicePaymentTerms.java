/*
 * Lets the user tick payment terms from a list held in Shared, with a select-all box and a button
 * that reads "selected/total". SetListData takes the ArrayList from Shared.invoicepaymenttermlist,
 * counts the selected items and sets the select-all box, and the inner ListAdapter draws rows and
 * flips items on tap. The field count is shared by the select-all handler and every row listener,
 * and each of them keeps it equal to the number of selected items. Both ways out, system back and
 * rlback, put the list back into Shared before finishing.
 */
package com.valralix.decorgroup.valralix.ui.invoice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.valralix.ui.leadquote.model.CheckListItem;

import java.util.ArrayList;

public class InvoicePaymentTerms extends AppCompatActivity implements View.OnClickListener {

    ListAdapter adapter;
    ListView lv_list;
    AppCompatButton btncount;
    private ProgressDialog progressDialog;
    RelativeLayout rlback;
    TextView tv_header;
    /**
     * Number of selected items. SetListData raises it while scanning, select-all sets it to 0 or
     * the list size, and each row tap moves it by one; btncount shows it over the list size.
     */
    int count = 0;
    /**
     * Chooses the name getView shows: "Role" uses getRoleName, "Staff" uses getStaffname, and
     * anything else, including this empty start value, uses getName.
     */
    String selecttype = "";

    @Override
    public void onBackPressed() {
        // Items were changed in place, so Shared already sees the new selections; the assignment
        // keeps Shared referring to this list.
        Shared.invoicepaymenttermlist = CheckListData;
        finish();
    }

    /**
     * Assigned from Shared.invoicepaymenttermlist by reference, so it is the same ArrayList
     * object, not a copy.
     */
    ArrayList<CheckListItem> CheckListData;
    CheckBox chkallselect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentterms);
        initview();
    }

    private void initview() {
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText(getResources().getString(R.string.payment_terms));

        lv_list = findViewById(R.id.lv_list);
        chkallselect = (CheckBox) findViewById(R.id.chkallselect);
        rlback = findViewById(R.id.rlback);
        btncount = findViewById(R.id.btnedit);
        btncount.setVisibility(View.VISIBLE);
        rlback.setOnClickListener(this);
        chkallselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when its click listener runs, so checked here means
                // the user just chose select all.
                if (chkallselect.isChecked()) {
                    setselection(true);

                    // With 5 terms, selecting all sets count to 5 and shows "5/5", and clearing
                    // sets it to 0 and shows "0/5".
                    count = CheckListData.size();
                    btncount.setText(count + "/" + CheckListData.size());

                } else {
                    count=0;
                    setselection(false);

                    btncount.setText(count + "/" + CheckListData.size());

                }
            }
        });

        SetListData();

    }

    /**
     * Needs Shared.invoicepaymenttermlist to be set before this screen opens, since size() is
     * called on it directly.
     */
    private void SetListData() {
        // Starts true and is cleared by any unselected item, so an empty list leaves select-all
        // checked and the button reading "0/0".
        Boolean allselected = true;
        CheckListData = Shared.invoicepaymenttermlist;
        for (int i = 0; i < CheckListData.size(); i++) {


            if (CheckListData.get(i).getSelected()) {
                // For example, 4 terms with the first and third selected give count 2, allselected
                // false and "2/4".
                count++;
            }

            if (CheckListData.get(i).getSelected() == false) {
                allselected = false;
            }


        }

        if (allselected) {
            chkallselect.setChecked(true);
        } else {
            chkallselect.setChecked(false);
        }
        btncount.setText(count + "/" + CheckListData.size());
        adapter = new ListAdapter(InvoicePaymentTerms.this, CheckListData);

        lv_list.setAdapter(adapter);
    }

    /**
     * Gives every item the same state and redraws the rows. An empty list is left alone and the
     * adapter is not notified. Callers set count themselves.
     */
    private void setselection(boolean isSelected) {

        if (CheckListData.size() != 0) {
            for (int i = 0; i < CheckListData.size(); i++) {
                CheckListData.get(i).setSelected(isSelected);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void startProDialog() {

        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

    }

    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Same write-back as onBackPressed, so both exits leave Shared holding the edited list.
     */
    @Override
    public void onClick(View view) {
        if (view == rlback) {
            Shared.invoicepaymenttermlist = CheckListData;
            finish();
        }
    }

    /**
     * Adapter over the shared list: each row shows a name and a checkbox that mirrors the item's
     * selected flag, and rows are recycled through ViewHolder tags.
     */
    public class ListAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater l_Inflater;
        public ArrayList<CheckListItem> AlertcategoryItemsarr;

        public ListAdapter(Context context,
                           ArrayList<CheckListItem> results) {
            this.context = context;
            this.AlertcategoryItemsarr = results;
            l_Inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return AlertcategoryItemsarr.size();
        }

        public Object getItem(int position) {
            return AlertcategoryItemsarr.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when one is given, else inflates row_paymentterms and stores its
         * views in a ViewHolder tag. The checkbox is set from the data on every bind, so a
         * recycled row does not keep the previous item's tick.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // holder is a field shared by all binds, but each value is used only within the
                // one getView call that sets it.
                holder = new ViewHolder();

                convertView = l_Inflater.inflate(R.layout.row_paymentterms,
                        null);

                holder.tvname = convertView
                        .findViewById(R.id.tvname);
                holder.chkitem = convertView
                        .findViewById(R.id.chkitem);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CheckListItem CategoryListItems = AlertcategoryItemsarr.get(position);

            if (selecttype.toString().equals("Role")) {
                holder.tvname.setText(CategoryListItems.getRoleName());
            } else if (selecttype.toString().equals("Staff")) {
                holder.tvname.setText(CategoryListItems.getStaffname());
            } else {
                holder.tvname.setText(CategoryListItems.getName());
            }
            if (AlertcategoryItemsarr.get(position).getSelected()) {
                holder.chkitem.setChecked(true);
            } else {
                holder.chkitem.setChecked(false);
            }


            // A new listener is set on every bind so that it captures this row's item and
            // position.
            holder.chkitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The checkbox has already flipped, so this reads the item's stored flag,
                    // which is the state before the tap, inverts it and moves count by one.
                    if (CategoryListItems.getSelected()) {
                        count--;
                        AlertcategoryItemsarr.get(position).setSelected(false);
                    } else {
                        count++;
                        AlertcategoryItemsarr.get(position).setSelected(true);
                    }

                    // Resyncs select-all: it is checked only when count equals the list size, for
                    // example 5 of 5, and 0 or any partial count clears it.
                    if (count == 0) {
                        chkallselect.setChecked(false);
                    } else if (count == CheckListData.size()) {
                        chkallselect.setChecked(true);
                    } else if (count != CheckListData.size()) {
                        chkallselect.setChecked(false);
                    }
                    btncount.setText(count + "/" + CheckListData.size());
                    // Redraws the rows so every checkbox follows the data again.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        ViewHolder holder;
        int type;

        public class ViewHolder {
            TextView tvname;
            CheckBox chkitem;
        }
    }


}
