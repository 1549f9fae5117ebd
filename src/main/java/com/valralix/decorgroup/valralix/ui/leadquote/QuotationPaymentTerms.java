/*
 * Lets the user tick payment terms from Shared.paymenttermlist, with a select-all box and a
 * counter button showing selected/total. CheckListData is the same list object as the shared
 * field, so each tick changes the shared items in place. Both the back view and the system back
 * press assign the list back before finishing. The count field has to match the number of selected
 * items. It is set from the list in SetListData and then kept in step by the select-all box and by
 * each row's checkbox in the inner ListAdapter. That adapter reads the outer count, chkallselect,
 * btncount and selecttype.
 */
package com.valralix.decorgroup.valralix.ui.leadquote;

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

public class QuotationPaymentTerms extends AppCompatActivity implements View.OnClickListener {

    ListView lv_list;
    TextView tv_header;
    RelativeLayout rlback;
    CheckBox chkallselect;

    /**
     * The same reference as Shared.paymenttermlist, not a copy, since Java assigns object
     * references.
     */
    ArrayList<CheckListItem> CheckListData;
    ListAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Number of selected items, shown as the left side of the counter text.
     */
    int count = 0;
    /**
     * Stays empty in this class, so getView always falls through to getName() for labels.
     */
    String selecttype = "";
    AppCompatButton btncount;

    @Override
    public void onBackPressed() {
        // Hands the edited list back before leaving, the same as the back view does.
        Shared.paymenttermlist = CheckListData;
        finish();
    }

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
        chkallselect = findViewById(R.id.chkallselect);
        rlback = findViewById(R.id.rlback);
        // The view with id btnedit serves as the selected/total counter.
        btncount = findViewById(R.id.btnedit);
        btncount.setVisibility(View.VISIBLE);
        rlback.setOnClickListener(this);
        chkallselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Select-all overwrites every item and sets count directly, so with 5 terms the
                // counter reads "5/5" when checked and "0/5" when cleared. This relies on
                // CheckListData, which SetListData fills before any tap can arrive.
                if (chkallselect.isChecked()) {
                    setselection(true);
                    count = CheckListData.size();
                    btncount.setText(count+"/"+CheckListData.size());
                } else {
                    count = 0;
                    setselection(false);
                    btncount.setText(count+"/"+CheckListData.size());

                }

            }
        });
        SetListData();

    }

    private void SetListData() {
        // Shared.paymenttermlist must be non-null here. An empty list leaves isAllSelected true,
        // so the box starts checked and the counter reads "0/0".
        CheckListData = Shared.paymenttermlist;
        Boolean isAllSelected = true;


        // Count the selected terms and check whether all of them are selected
        for (int i = 0; i < CheckListData.size(); i++) {
            if (CheckListData.get(i).getSelected())
                count = count + 1;

            if (!CheckListData.get(i).getSelected())
                isAllSelected = false;
        }

        // For example, with 3 of 4 terms selected, count ends at 3 and isAllSelected is false, so
        // the box starts clear and the counter reads "3/4".
        if (isAllSelected)
            chkallselect.setChecked(true);
        else
            chkallselect.setChecked(false);


        btncount.setText(count+"/"+CheckListData.size());
        adapter = new ListAdapter(QuotationPaymentTerms.this, CheckListData);
        lv_list.setAdapter(adapter);

    }

    /**
     * Changes only the items and the display; callers set count themselves. An empty list skips
     * everything.
     */
    private void setselection(boolean isSelection) {
        if (CheckListData.size() != 0) {
            for (int i = 0; i < CheckListData.size(); i++) {
                CheckListData.get(i).setSelected(isSelection);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Builds a new dialog on this activity on every call instead of reusing the old one.
     */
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

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference; only the back view is handled.
        if (v == rlback) {
            Shared.paymenttermlist = CheckListData;
            finish();
        }

    }

    /**
     * Binds each CheckListItem to a row with a label and a checkbox. Ticks change the item and the
     * outer counter directly.
     */
    public class ListAdapter extends BaseAdapter {

        int type ;
        ViewHolder holder;
        Context context;
        public ArrayList<CheckListItem> AlertcategoryItemsarr;
        private LayoutInflater l_Inflater;

        public ListAdapter(Context context, ArrayList<CheckListItem> alertcategory) {
            this.context = context;
            this.AlertcategoryItemsarr = alertcategory;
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

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A fresh row is inflated only when there is no recycled view; the ViewHolder in the
            // tag saves repeated findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = l_Inflater.inflate(
                        R.layout.row_alertcategory, null);
                holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
                holder.chkitem = (CheckBox) convertView.findViewById(R.id.chkitem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CheckListItem CategoryListItems = AlertcategoryItemsarr.get(position);


            if(selecttype.toString().equals("Role")){
                holder.tvname.setText(CategoryListItems.getRoleName());
            }else if(selecttype.toString().equals("Staff")){
                holder.tvname.setText(CategoryListItems.getStaffname());
            }else{
                holder.tvname.setText(CategoryListItems.getName());
            }


            // Recycled rows keep the old checkbox state, so it is set on every bind.
            if (AlertcategoryItemsarr.get(position).getSelected()) {
                holder.chkitem.setChecked(true);

            } else {
                holder.chkitem.setChecked(false);
            }

            // A new listener replaces the old one on each bind, so a recycled checkbox acts on the
            // row it now shows.
            holder.chkitem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The toggle follows the item's stored state, not the checkbox. With 4 terms
                    // and 3 selected, ticking the last one makes count 4, checks select-all and
                    // shows "4/4".
                    if (CategoryListItems.getSelected()) {
                        count = count - 1;
                        AlertcategoryItemsarr.get(position).setSelected(false);
                    } else {
                        count = count + 1;
                        AlertcategoryItemsarr.get(position).setSelected(true);
                    }
                    // The last branch covers every count between 0 and the size, clearing
                    // select-all while only some terms are picked.
                    if (count == 0) {
                        chkallselect.setChecked(false);
                    } else if (count == CheckListData.size()) {
                        chkallselect.setChecked(true);
                    } else if (count != CheckListData.size()) {
                        chkallselect.setChecked(false);

                    }

                    btncount.setText(count+"/"+CheckListData.size());
                    // Rebinds the visible rows so they show the changed item states.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView tvname;
            CheckBox chkitem;

        }

    }
}
