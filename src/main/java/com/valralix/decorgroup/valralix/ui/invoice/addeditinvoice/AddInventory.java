/*
 * Builds an Android screen that assembles line items for the lead held in
 * Shared.selectreferraldata and posts them to the server. On creation it sets three dates to
 * today, seeds payment terms and line items from Shared.mastersdata, wires the pickers and list
 * dialogs, and looks up or creates a status document to get sd_id. The rows live in
 * addQuotationItemList and are shown by one of three adapters chosen by the GST mode checkboxes.
 * Each adapter reports edits to CountTotalItem, which recomputes grandtotal and the GST figures.
 * The submit button checks the rows last reported and sends them as JSON; a 200 reply sets
 * Shared.addnewQuote and closes the screen.
 */
package com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.addnewdoc.addnewdocdata;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.leadoclistdata;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.Bank;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.HeadBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.Mode;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.VoucherTemplate;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.interfaceInvoiceGstListener;
import com.valralix.decorgroup.valralix.ui.invoice.InvoicePaymentTerms;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.AutoListAdapter;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.InventoryAddTotalGSTAdapter;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.InvoiceAddItemGSTAdapter;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.InvoiceAddNoneGSTAdapter;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.ListItemAdapter;
import com.valralix.decorgroup.valralix.ui.leadquote.model.AddInvoiceItem;
import com.valralix.decorgroup.valralix.ui.leadquote.model.AutoTextItem;
import com.valralix.decorgroup.valralix.ui.leadquote.model.CheckListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the single click listener for every tappable view it registers; onClick tells them apart
 * by reference comparison against the fields below.
 */
public class AddInventory extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlback;

    AppCompatTextView tv_quotation_request, tv_quotation_date, tv_payment_mode, tv_payer, tv_period_to,
            tv_period_form, tv_payment_terms, tv_grand_total, tv_total_gst, tv_gsttotal_amount, tv_header_quotation_request,
            tv_header_quotation_date, tv_header_payment_mode;

    TextView tv_header;
    LinearLayoutManager linearLayoutManager;
    Dialog QuotationRequestDialog, PamentModeDialog;
    List<VoucherTemplate> voucherTemplateList;
    /**
     * Working list of rows, handed by reference to whichever adapter is built; picking a different
     * template replaces it with a new empty list before it is refilled.
     */
    List<AddInvoiceItem> addQuotationItemList = new ArrayList<>();
    RecyclerView rv_itemlist;
    InvoiceAddNoneGSTAdapter quotationsAddNoneGSTAdapter;
    InventoryAddTotalGSTAdapter QuotationsAddTotalGSTAdapter;
    InvoiceAddItemGSTAdapter quotationsAddItemGSTAdapter;
    AppCompatImageView img_additem;
    AppCompatCheckBox chk_none, chk_total, chk_item, chk_paid, chk_export;
    /**
     * GST mode as set by ShowItem: 1 for the "none" checkbox, 2 for "total", 3 for "item".
     * CountTotalItem and AddNewItem branch on it.
     */
    int gsttype = 1;
    /**
     * totalgst is the whole-invoice GST percent typed in et_total_gst; counttotalgst is the GST
     * amount derived from it in CountTotalItem, and stays 0 outside mode 2.
     */
    Double totalgst = 0.0, counttotalgst = 0.0;
    /**
     * Holds the list most recently passed to CountTotalItem by an adapter callback; it stays null
     * until the first callback, and both the submit check and the payload builders read it.
     */
    List<AddInvoiceItem> selectdatalist;
    /**
     * Indexes into voucherTemplateList, paymentmodes and the master bank list; -1 means nothing
     * has been chosen yet.
     */
    int pos_quotationrequest = -1, pos_paymentmode = -1, pos_selectbank = -1;
    int order_no = 1;
    Dialog BankDialog;
    LinearLayout ll_paymentterm;
    AppCompatButton btn_addquote;
    ProgressDialog progressDialog;
    ApiInterface apiService;
    /**
     * Dates kept as yyyy-MM-dd strings, in the same form serverdateFormat produces and the date
     * picker writes back.
     */
    String quotationdata = "", periodfromdata = "", periodtodata = "";
    /**
     * Pattern yyyy-MM-dd, so getAddQuoteparam can split quotationdata on "-" and take index 0 as
     * year and index 1 as month.
     */
    public SimpleDateFormat serverdateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Running total from CountTotalItem: signed sum of row totals, plus counttotalgst in mode 2.
     * It can go negative even when the label shows 0.00.
     */
    Double grandtotal = 0.0;
    String quote_id = "";
    LinearLayout ll_totalgst;
    AppCompatEditText et_total_gst;
    /**
     * Id of the status document for the lead's current status, filled in by call_leaddoclist; it
     * stays 0 until that lookup succeeds.
     */
    int sd_id;
    List<leadoclistdata> llleaddoclist;
    private int mYear, mMonth, mDay, mHour, mMinute;
    AppCompatTextView et_bank;
    List<Mode> paymentmodes;

    @Override
    protected void onResume() {
        // Rebuilds the selected-terms list every time the screen comes to the front, so changes
        // made on the terms screen opened from onClick show up in the "Selected(n)" label.
        super.onResume();
        // On the first resume this runs after onCreate has filled the shared list with default
        // terms, so the label starts with the default count.
        getSelectpaymentTerm(Shared.invoicepaymenttermlist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inventory);
        // Stored so startProDialog can build its ProgressDialog from Shared.activity.
        Shared.activity = this;
        // Null if the launching intent has no "quote_id" extra; getAddQuoteparam then sends the
        // text "null".
        quote_id = getIntent().getStringExtra("quote_id");
        Date date = new Date();
        // All three dates start as today's date and must be set before initview, which writes them
        // into their text views.
        quotationdata = serverdateFormat.format(date);
        periodfromdata = serverdateFormat.format(date);
        periodtodata = serverdateFormat.format(date);
        // Reset before setPaymentTermData appends to it, so terms from an earlier visit do not
        // pile up in the shared list.
        Shared.invoicepaymenttermlist = new ArrayList<>();
        initview();
        // Must follow initview because it sets the visibility of ll_paymentterm, which initview
        // looks up.
        setPaymentTermData();
        // Starts the status-document lookup that fills sd_id; it runs in the background while the
        // form is usable.
        call_leaddoclist();
    }

    /**
     * Builds the inventory payload from selectdatalist and hands it to callapirespone. Each row
     * gives its name, an empty id, its breakdown id as master_id (empty when 0) and its quantity
     * as text. JSONObject.accumulate acts like put here because no key is added twice. A
     * JSONException is only printed, so nothing is sent.
     */
    private void get_crm_lead_inventory_param() {
        JSONObject singleitemPost = new JSONObject();
        try {
            singleitemPost.accumulate("lead_id", "" + Shared.selectreferraldata.getId());
            singleitemPost.accumulate("company_id", "YOUR_COMPANY_ID");
            singleitemPost.accumulate("loggedin_user", Shared.getString("appuserId"));
            singleitemPost.accumulate("handle_qih", "yes");

            JSONArray inventory_items = new JSONArray();
            JSONObject criteriaData = new JSONObject();
            for (int i = 0; i < selectdatalist.size(); i++) {
                int invtotal = selectdatalist.get(i).getQty();

                JSONObject itemobj = new JSONObject();
                itemobj.accumulate("name", "" + selectdatalist.get(i).getItemname());
                itemobj.accumulate("id", "");
                // A breakdown id of 0 marks a row not linked to a master entry, for example a
                // blank row added by hand, so master_id is sent empty.
                if (selectdatalist.get(i).getBreakdown_id() == 0) {
                    itemobj.accumulate("master_id", "");
                } else {
                    itemobj.accumulate("master_id", "" + selectdatalist.get(i).getBreakdown_id());
                }
                itemobj.accumulate("qty", "" + invtotal);

                inventory_items.put(itemobj);
            }
            singleitemPost.put("inventory_items", inventory_items);

            callapirespone(singleitemPost.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the inventory JSON with the progress spinner shown. Only a 200 reply flags
     * Shared.addnewQuote and closes the screen; any other code or a network failure just hides the
     * spinner and leaves the form as it was.
     */
    private void callapirespone(String post) {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<String> call = apiService.save_crm_lead_inventory("YOUR_API_KEY", "api/v1/crm_lead_inventory", post);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                stopProDialog();
                if (response.code() == 200) {
                    Shared.addnewQuote = true;
                    finish();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Builds the full invoice voucher JSON from the form state and passes it to call_SaveQuote. It
     * reads the chosen template, payment mode and bank by their stored positions, splits
     * quotationdata into year and month, and adds one breakdown object per row of selectdatalist
     * plus the ids of the selected payment terms.
     */
    private void getAddQuoteparam() {
        // Assumes pos_quotationrequest is a valid index into voucherTemplateList; SetDefaultItem
        // sets it to 0 when templates exist.
        int quote_template_id = voucherTemplateList.get(pos_quotationrequest).getId();
        int mode_id;
        // With no mode chosen, -1 is kept and later sent as an empty mode_id rather than a number.
        if (pos_paymentmode != -1) {
            mode_id = paymentmodes.get(pos_paymentmode).getId();
        } else {
            mode_id = -1;
        }
        int lead_id = Shared.selectreferraldata.getId();
        String person_id = Shared.selectreferraldata.getSkypeId();
        // Relies on the yyyy-MM-dd form: for a voucher date in March, index 0 is the four-digit
        // year and index 1 is "03".
        String[] currentdatefull = quotationdata.split("-");
        String year = currentdatefull[0];
        String month = currentdatefull[1];
        String exporttick = chk_export.isChecked() ? "1" : "0";
        String is_paidcheck = chk_paid.isChecked() ? "1" : "0";
        String bank_id = "", bank_title = "";
        if (pos_selectbank != -1) {
            bank_id = "" + Shared.mastersdata.getBanks().get(pos_selectbank).getId();
            bank_title = "" + Shared.mastersdata.getBanks().get(pos_selectbank).getName();
        }

        String etpayername = tv_payer.getText().toString().trim();

        Double amountwithoutgst = 0.0;
        // In total-GST mode grandtotal already includes counttotalgst, so it is subtracted back
        // out. For example, 132.0 with 12.0 GST gives 120.0 before GST; in the other modes
        // grandtotal is used as it stands.
        if (chk_total.isChecked()) {
            amountwithoutgst = grandtotal - counttotalgst;
        } else {
            amountwithoutgst = grandtotal;
        }

        JSONObject singleitemPost = new JSONObject();
        try {
            singleitemPost.accumulate("id", "");
            singleitemPost.accumulate("voucher_type", "1");
            singleitemPost.accumulate("school_id", Shared.getString("schoolId"));
            singleitemPost.accumulate("session_id", "" + Shared.mastersdata.getCurrentSession().getId());
            singleitemPost.accumulate("voucher_head_id", "-1");

            singleitemPost.accumulate("voucher_date", "" + quotationdata);
            // mode_id is sent as a number when chosen and as an empty string otherwise, so the
            // field's JSON type varies with the selection.
            if (mode_id != -1) {
                singleitemPost.accumulate("mode_id", mode_id);
            } else {
                singleitemPost.accumulate("mode_id", "");
            }
            singleitemPost.accumulate("ref", "" + et_transaction_ref.getText().toString().trim());
            singleitemPost.accumulate("person_id", "" + person_id);
            singleitemPost.accumulate("student_id", "");

            singleitemPost.accumulate("period_from", periodfromdata);
            singleitemPost.accumulate("period_to", periodtodata);
            singleitemPost.accumulate("total_amount", "" + grandtotal);

            singleitemPost.accumulate("gst_mode", "" + gsttype);
            singleitemPost.accumulate("gst_percent", "" + totalgst);
            singleitemPost.accumulate("gst_amount", "" + counttotalgst);
            singleitemPost.accumulate("notes", "");

            singleitemPost.accumulate("quote_id", "" + quote_id);
            singleitemPost.accumulate("lead_id", "" + lead_id);
            singleitemPost.accumulate("quote_amount_pending", "0");
            singleitemPost.accumulate("is_paid", "" + is_paidcheck);
            singleitemPost.accumulate("is_export", "" + exporttick);
            singleitemPost.accumulate("is_capital", "0");

            singleitemPost.accumulate("voucher_year", "" + year);
            singleitemPost.accumulate("voucher_month", "" + month);
            singleitemPost.accumulate("bank_id", "" + bank_id);
            singleitemPost.accumulate("bank_title", "" + bank_title);
            singleitemPost.accumulate("bank_title_old", "" + "" + "");
            singleitemPost.accumulate("person_title", "" + etpayername);
            singleitemPost.accumulate("student_title", "");
            singleitemPost.accumulate("pre_gst_amount", "" + amountwithoutgst);
            singleitemPost.accumulate("createdby", "" + Shared.getString("appuserId"));
            singleitemPost.accumulate("sd_id", "" + sd_id);

            JSONArray voucher_breakdown = new JSONArray();
            // Assigned but not read below; head_sub_type is the template value that goes into each
            // breakdown.
            int quotetype = voucherTemplateList.get(pos_quotationrequest).getId();
            int head_sub_type = voucherTemplateList.get(pos_quotationrequest).getSubType();
            Double rate_amount = 0.0, qty_amount = 0.0, gst_percent = 0.0, gst_amount = 0.0, total_amount = 0.0;
            // Each pass resets the five amounts so values from one row never carry into the next.
            for (int i = 0; i < selectdatalist.size(); i++) {
                total_amount = 0.0;
                gst_percent = 0.0;
                gst_amount = 0.0;
                rate_amount = 0.0;
                qty_amount = 0.0;
                // Item-GST mode recomputes the pre-GST amount and GST here instead of trusting
                // itemtotal. For example, rate 200 and qty 3 give 600, and 18 percent gives 108.
                // In the other modes the row's itemtotal is the pre-GST amount and GST stays 0.
                if (chk_item.isChecked()) {
                    rate_amount = selectdatalist.get(i).getRate();
                    int qty = selectdatalist.get(i).getQty();
                    qty_amount = Double.valueOf(qty);
                    total_amount = rate_amount * qty_amount;
                    gst_percent = selectdatalist.get(i).getItemgst();
                    gst_amount = total_amount * gst_percent / 100.0;
                } else {
                    Double itemtotal = selectdatalist.get(i).getItemtotal();
                    total_amount = itemtotal;
                }

                // Sent as "amount" whatever the mode, so it is the adapter's own row total, which
                // may differ from pre_gst_amount in item mode.
                Double gettotal = selectdatalist.get(i).getItemtotal();
                JSONObject breakdown_obj = new JSONObject();
                breakdown_obj.accumulate("id", "");
                // Both an empty voucher id and "0" are sent as an empty string.
                if (selectdatalist.get(i).getVoucher_id().equalsIgnoreCase("") || selectdatalist.get(i).getVoucher_id().equalsIgnoreCase("0")) {
                    breakdown_obj.accumulate("voucher_id", "");
                } else {
                    breakdown_obj.accumulate("voucher_id", "" + selectdatalist.get(i).getVoucher_id());
                }
                breakdown_obj.accumulate("head_id", "0");
                breakdown_obj.accumulate("head_sub_type", "" + head_sub_type);
                breakdown_obj.accumulate("qih", "0");
                // Breakdown ids 0 and -11 are both sent as "0"; any other id is sent as is.
                if (selectdatalist.get(i).getBreakdown_id() == 0 || selectdatalist.get(i).getBreakdown_id() == -11) {
                    breakdown_obj.accumulate("breakdown_id", "0");
                } else {
                    breakdown_obj.accumulate("breakdown_id", "" + selectdatalist.get(i).getBreakdown_id());
                }
                breakdown_obj.accumulate("breakdown_name", "" + selectdatalist.get(i).getItemname());
                breakdown_obj.accumulate("breakdown_op_type", "" + selectdatalist.get(i).getOptype());

                breakdown_obj.accumulate("rate", "" + selectdatalist.get(i).getRate());
                breakdown_obj.accumulate("qty", "" + selectdatalist.get(i).getQty());
                breakdown_obj.accumulate("pre_gst_amount", "" + total_amount);

                breakdown_obj.accumulate("amount", "" + gettotal);

                breakdown_obj.accumulate("gst_percent", "" + gst_percent);
                breakdown_obj.accumulate("gst_amount", "" + gst_amount);

                voucher_breakdown.put(breakdown_obj);
            }
            singleitemPost.put("voucher_breakdown", voucher_breakdown);

            JSONArray payment_tersm = new JSONArray();
            // selectpaymenttermlist is null only before the first onResume; in that case an empty
            // array is sent.
            if (selectpaymenttermlist != null) {
                for (int i = 0; i < selectpaymenttermlist.size(); i++) {
                    payment_tersm.put(selectpaymenttermlist.get(i).getID());
                }
            }
            singleitemPost.put("payment_terms", payment_tersm);

            call_SaveQuote(singleitemPost.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Terms currently ticked, rebuilt from Shared.invoicepaymenttermlist by getSelectpaymentTerm
     * on every resume.
     */
    ArrayList<CheckListItem> selectpaymenttermlist;

    /**
     * Copies every master payment term into the shared checklist, pre-ticking those whose
     * isDefault is 1. Appends to Shared.invoicepaymenttermlist, which onCreate clears first.
     */
    private void setPaymentTermData() {
        for (int i = 0; i < Shared.mastersdata.getPaymentTerms().size(); i++) {
            CheckListItem checkListItem = new CheckListItem();
            checkListItem.setID("" + Shared.mastersdata.getPaymentTerms().get(i).getId());
            checkListItem.setName(Shared.mastersdata.getPaymentTerms().get(i).getName());
            if (Shared.mastersdata.getPaymentTerms().get(i).getIsDefault() == 1) {
                checkListItem.setSelected(true);
            } else {
                checkListItem.setSelected(false);
            }
            Shared.invoicepaymenttermlist.add(checkListItem);
        }

        // Both branches hide the payment-term row, so it stays hidden whether or not terms exist.
        if (Shared.invoicepaymenttermlist.size() > 0) {
            ll_paymentterm.setVisibility(View.GONE);
        } else {
            ll_paymentterm.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only the ticked items. The label reads "Selected(n)" for one or more, for example
     * "Selected(2)", and "0" when none are ticked or the list is empty.
     */
    private void getSelectpaymentTerm(ArrayList<CheckListItem> list) {
        selectpaymenttermlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelected()) {
                selectpaymenttermlist.add(list.get(i));
            }
        }

        if (selectpaymenttermlist.size() > 0) {
            int selectedcount = selectpaymenttermlist.size();
            tv_payment_terms.setText("Selected(" + selectedcount + ")");
        } else {
            tv_payment_terms.setText("0");
        }
    }

    /**
     * The payer name is the primary contact's first and last name. When both are empty, it falls
     * back to the stored chat name under "chatname_" plus the skype id.
     */
    private void initview() {
        String etpayername;
        if (Shared.selectreferraldata.getPrimaryContactFirstName().equalsIgnoreCase("") && Shared.selectreferraldata.getPrimaryContactLastName().equalsIgnoreCase("")) {
            etpayername = Shared.getString("chatname_" + Shared.selectreferraldata.getSkypeId());
        } else {
            etpayername = Shared.selectreferraldata.getPrimaryContactFirstName() + " " + Shared.selectreferraldata.getPrimaryContactLastName();
        }

        // Vertical layout manager for the row list; it is set once, and the adapters are swapped
        // later by ShowItem and AddNewItem.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        tv_header = findViewById(R.id.tv_header);
        tv_header.setText(getResources().getString(R.string.addinventory));
        rlback = findViewById(R.id.rlback);
        ll_paymentterm = findViewById(R.id.ll_paymentterm);
        tv_quotation_request = findViewById(R.id.tv_quotation_request);
        tv_quotation_date = findViewById(R.id.tv_quotation_date);
        tv_quotation_date.setText(quotationdata);
        tv_payment_mode = findViewById(R.id.tv_payment_mode);
        tv_payer = findViewById(R.id.tv_payer);
        tv_payer.setText(etpayername);

        btn_addquote = findViewById(R.id.btn_addquote);
        tv_period_to = findViewById(R.id.tv_period_to);
        tv_period_to.setText(periodtodata);
        tv_period_form = findViewById(R.id.tv_period_form);
        tv_period_form.setText(periodfromdata);
        tv_payment_terms = findViewById(R.id.tv_payment_terms);
        chk_none = findViewById(R.id.chk_none);
        chk_total = findViewById(R.id.chk_total);
        chk_item = findViewById(R.id.chk_item);
        chk_export = findViewById(R.id.chk_export);
        chk_paid = findViewById(R.id.chk_paid);
        tv_grand_total = findViewById(R.id.tv_grand_total);
        tv_total_gst = findViewById(R.id.tv_total_gst);
        tv_gsttotal_amount = findViewById(R.id.tv_gsttotal_amount);
        img_additem = findViewById(R.id.img_additem);
        ll_totalgst = findViewById(R.id.ll_totalgst);
        et_bank = findViewById(R.id.et_bank);
        et_transaction_ref = findViewById(R.id.et_transaction_ref);
        et_total_gst = findViewById(R.id.et_total_gst);
        tv_header_quotation_request = findViewById(R.id.tv_header_quotation_request);
        tv_header_quotation_date = findViewById(R.id.tv_header_quotation_date);
        tv_header_payment_mode = findViewById(R.id.tv_header_payment_mode);

        // Each header gets a red asterisk appended, marking the field as required.
        sethinttext_sign(tv_header_quotation_request, getResources().getString(R.string.invoice_request) + " ");
        sethinttext_sign(tv_header_quotation_date, getResources().getString(R.string.invoice_date) + " ");
        sethinttext_sign(tv_header_payment_mode, getResources().getString(R.string.payment_mode) + " ");

        rv_itemlist = findViewById(R.id.rv_itemlist);
        rv_itemlist.setLayoutManager(linearLayoutManager);

        rlback.setOnClickListener(this);
        chk_none.setOnClickListener(this);
        chk_item.setOnClickListener(this);
        chk_total.setOnClickListener(this);
        img_additem.setOnClickListener(this);
        tv_quotation_request.setOnClickListener(this);
        tv_payment_mode.setOnClickListener(this);
        tv_quotation_date.setOnClickListener(this);
        tv_period_form.setOnClickListener(this);
        tv_period_to.setOnClickListener(this);
        tv_payment_terms.setOnClickListener(this);
        btn_addquote.setOnClickListener(this);
        et_bank.setOnClickListener(this);
        // Runs before the TextWatcher below is attached, so on first load its et_total_gst.setText
        // calls do not trigger SetTotalGST; SetDefaultItem sets totalgst to 10 directly instead.
        // Later calls, from the template dialog, do go through the watcher.
        SetDefaultItem();

        et_total_gst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke in the GST percent field re-parses it and recomputes totals
                // through the total-GST adapter's data.
                SetTotalGST();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The three dialogs are built once here, and onClick only shows them. Picking a template
        // rebuilds the rows, while payment mode and bank only store a position.
        getQuotationRequest();
        getpaymentmodes();
        getBankList();
        // With no master bank list, the name list used by setautoedittext is never built and stays
        // null.
        if (Shared.mastersdata.getBanks() != null) {
            setautoedittext();
        }
    }

    /**
     * Bank picker state: BankList mirrors the master banks shown in the dialog, and BankListData
     * holds their names as AutoTextItem entries.
     */
    AutoListAdapter BankAdapter;
    private AutoTextItem selectedbank;
    List<AutoTextItem> BankListData;
    List<Bank> BankList;

    /**
     * Wraps each master bank name in an AutoTextItem, keeping the master order. Only the name is
     * copied.
     */
    private void setautoedittext() {
        BankListData = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getBanks().size(); i++) {
            AutoTextItem autoItem = new AutoTextItem();
            autoItem.setName(Shared.mastersdata.getBanks().get(i).getName());
            BankListData.add(autoItem);
        }
    }

    /**
     * Fills addQuotationItemList for the current template and switches to total-GST mode. Each
     * head breakdown of the template becomes a row with its amount as rate and quantity 1; with no
     * templates or no breakdowns, one blank row is added instead. Each lead task whose switch
     * status is "yes" adds a row named "task name + description" at rate 1. ChangeItemData then
     * zeroes every row's total and GST, including the 10.0 set on breakdown rows.
     */
    private void SetDefaultItem() {
        if (Shared.mastersdata.getVoucherTemplates() != null) {
            if (Shared.mastersdata.getVoucherTemplates().size() > 0) {
                // Only the first call picks position 0 and sets the label; later calls come from
                // the template dialog, which has already stored the chosen position and label.
                if (pos_quotationrequest == -1) {
                    pos_quotationrequest = 0;
                    tv_quotation_request.setText(Shared.mastersdata.getVoucherTemplates().get(pos_quotationrequest).getName());
                }
                // On the first call voucherTemplateList is still null, because getQuotationRequest
                // runs later in initview, so position 0 of the unfiltered master list is used.
                // Afterwards the position indexes the filtered list the dialog shows.
                List<HeadBreakdown> headBreakdowns = (voucherTemplateList != null ? voucherTemplateList : Shared.mastersdata.getVoucherTemplates()).get(pos_quotationrequest).getHeadBreakdown();
                if (headBreakdowns != null) {
                    if (headBreakdowns.size() > 0) {
                        for (int i = 0; i < headBreakdowns.size(); i++) {
                            String title = headBreakdowns.get(i).getName();
                            double rate = headBreakdowns.get(i).getAmount();
                            String nature = headBreakdowns.get(i).getOpType();
                            AddInvoiceItem addInvoiceItem = new AddInvoiceItem();
                            addInvoiceItem.setItemname(title);
                            addInvoiceItem.setRate(rate);
                            addInvoiceItem.setQty(1);
                            addInvoiceItem.setOptype(nature);
                            addInvoiceItem.setItemgst(10.0);
                            addInvoiceItem.setItemtotal(0.0);
                            addQuotationItemList.add(addInvoiceItem);
                        }
                    } else {
                        setItem();
                    }

                } else {
                    setItem();
                }
            } else {
                setItem();
            }
        } else {
            setItem();
        }

        // Task rows are added on top of the template rows, whatever the template gave.
        if (Shared.selectreferraldata.getTaskList() != null) {
            for (int i = 0; i < Shared.selectreferraldata.getTaskList().size(); i++) {
                if (Shared.selectreferraldata.getTaskList().get(i).getSwitchStatus().equalsIgnoreCase("yes")
                ) {
                    String title = Shared.selectreferraldata.getTaskList().get(i).getTaskName() + " " + Shared.selectreferraldata.getTaskList().get(i).getTaskDescription();
                    double rate = 1;
                    String nature = "+";
                    AddInvoiceItem addInvoiceItem = new AddInvoiceItem();
                    addInvoiceItem.setItemname(title);
                    addInvoiceItem.setRate(rate);
                    addInvoiceItem.setQty(1);
                    addInvoiceItem.setOptype(nature);
                    addInvoiceItem.setItemgst(0.0);
                    addInvoiceItem.setItemtotal(0.0);
                    addQuotationItemList.add(addInvoiceItem);
                }
            }
        }

        ChangeItemData();
        ShowItem(2, chk_total);
        // ShowItem has just cleared the field and totalgst, so the default 10 percent is restored
        // here in both the field and the field's value.
        et_total_gst.setText("10");
        totalgst = 10.00;
    }

    /**
     * Parses et_total_gst into totalgst, treating a blank field or unparsable text such as "1..5"
     * as 0. It then recounts through the total-GST adapter, which exists once ShowItem or
     * AddNewItem has built it.
     */
    private void SetTotalGST() {
        totalgst = 0.0;
        if (et_total_gst.getText().toString().trim().equalsIgnoreCase("")) {
            totalgst = 0.0;
        } else {
            try {
                totalgst = Double.parseDouble(et_total_gst.getText().toString().trim());
            } catch (NumberFormatException e) {
                totalgst = 0.0;
            }
        }
        if (QuotationsAddTotalGSTAdapter != null) {
            CountTotalItem(QuotationsAddTotalGSTAdapter.getAllItemData());
        }
    }

    /**
     * Adds one blank row: empty name, rate 0, quantity 1, additive, no GST and a zero total.
     */
    private void setItem() {
        AddInvoiceItem addInvoiceItem = new AddInvoiceItem();
        addInvoiceItem.setItemname("");
        addInvoiceItem.setRate(0.0);
        addInvoiceItem.setQty(1);
        addInvoiceItem.setOptype("+");
        addInvoiceItem.setItemgst(0.0);
        addInvoiceItem.setItemtotal(0.0);
        addQuotationItemList.add(addInvoiceItem);
    }

    @Override
    public void onClick(View v) {
        // Each checkbox first zeroes row totals and GST, then rebuilds the list with the adapter
        // for its mode.
        if (v == rlback) {
            finish();
        } else if (v == chk_none) {
            ChangeItemData();
            ShowItem(1, chk_none);
        } else if (v == chk_total) {
            ChangeItemData();
            ShowItem(2, chk_total);
        } else if (v == chk_item) {
            ChangeItemData();
            ShowItem(3, chk_item);
        } else if (v == img_additem) {
            AddNewItem();
        } else if (v == tv_quotation_request) {
            if (QuotationRequestDialog != null) {
                QuotationRequestDialog.show();
            }
        } else if (v == tv_payment_mode) {
            if (PamentModeDialog != null) {
                PamentModeDialog.show();
            }
        } else if (v == et_bank) {
            if (BankDialog != null) {
                BankDialog.show();
            }
        } else if (v == tv_quotation_date) {
            // The same picker serves three fields; the string key tells onDateSet which field and
            // label to update.
            showdatepiker("quotationdata");
        } else if (v == tv_period_form) {
            showdatepiker("periodfromdata");
        } else if (v == tv_period_to) {
            showdatepiker("periodtodata");
        } else if (v == tv_payment_terms) {
            // The terms screen edits Shared.invoicepaymenttermlist, and onResume recounts the
            // selection when this screen returns.
            startActivity(new Intent(this, InvoicePaymentTerms.class));
        } else if (v == btn_addquote) {
            // Validation stops at the first row with an empty name, an empty rate string, or a
            // quantity of 0, and in item-GST mode at a row whose GST text is empty. It returns
            // silently, with no message. Only when every row passes is the inventory payload sent.
            Boolean isvalid = true;
            // selectdatalist is the list last reported by an adapter, so rows are checked only
            // after at least one adapter callback has run.
            for (int i = 0; i < selectdatalist.size(); i++) {
                if (selectdatalist.get(i).getItemname().toString().equalsIgnoreCase("")) {
                    return;
                } else if (selectdatalist.get(i).getRate().toString().equalsIgnoreCase("")) {
                    return;
                } else if (String.valueOf(selectdatalist.get(i).getQty()).toString().equalsIgnoreCase("") || selectdatalist.get(i).getQty() == 0) {
                    return;
                }

                if (chk_item.isChecked()) {
                    if (String.valueOf(selectdatalist.get(i).getItemgst()).toString().equalsIgnoreCase("")) {
                        return;
                    }
                }
            }

            if (isvalid) {
                get_crm_lead_inventory_param();
            } else {
                Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Makes the three checkboxes act as a single choice: all are cleared, the tapped one is
     * ticked, and gsttype takes the matching number. GST state and the percent field are cleared,
     * the total-GST row is hidden, and a new adapter for the mode is bound to
     * addQuotationItemList. Its list callback sends edited rows to CountTotalItem.
     */
    private void ShowItem(int type, AppCompatCheckBox chkbox) {
        totalgst = 0.0;
        counttotalgst = 0.0;
        gsttype = type;
        chk_none.setChecked(false);
        chk_total.setChecked(false);
        chk_item.setChecked(false);
        chkbox.setChecked(true);
        ll_totalgst.setVisibility(View.GONE);
        // On later calls this setText goes through the TextWatcher, which runs SetTotalGST with
        // the blank field and keeps totalgst at 0.
        et_total_gst.setText("");
        if (type == 1) {
            quotationsAddNoneGSTAdapter = new InvoiceAddNoneGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                @Override
                public void onItemClick(List<AddInvoiceItem> addInvoiceItem) {
                    CountTotalItem(addInvoiceItem);
                }

                @Override
                public void onItemClick(View v, int position) {

                }
            });
            rv_itemlist.setAdapter(quotationsAddNoneGSTAdapter);
            quotationsAddNoneGSTAdapter.getReferesgData();
        } else if (type == 2) {
            QuotationsAddTotalGSTAdapter = new InventoryAddTotalGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                @Override
                public void onItemClick(List<AddInvoiceItem> addInvoiceItem) {
                    CountTotalItem(addInvoiceItem);
                }

                @Override
                public void onItemClick(View v, int position) {

                }
            });
            rv_itemlist.setAdapter(QuotationsAddTotalGSTAdapter);
            QuotationsAddTotalGSTAdapter.getReferesgData();
        } else if (type == 3) {
            quotationsAddItemGSTAdapter = new InvoiceAddItemGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                @Override
                public void onItemClick(List<AddInvoiceItem> addInvoiceItem) {
                    CountTotalItem(addInvoiceItem);
                }

                @Override
                public void onItemClick(View v, int position) {

                }
            });
            rv_itemlist.setAdapter(quotationsAddItemGSTAdapter);
            quotationsAddItemGSTAdapter.getReferesgData();
        }
    }

    /**
     * Zeroes each row's total and GST while keeping name, rate, quantity and operation, so no
     * figure from the previous mode carries into the new one.
     */
    private void ChangeItemData() {
        for (int i = 0; i < addQuotationItemList.size(); i++) {
            addQuotationItemList.get(i).setItemtotal(0.0);
            addQuotationItemList.get(i).setItemgst(0.0);
        }
    }

    /**
     * Stores the reported list as selectdatalist and sums row totals by operation: "+" adds, "-"
     * subtracts, and any other operation is skipped. In mode 2 the pre-GST sum goes to
     * tv_gsttotal_amount and GST is added on top. For example, +100, +50 and -30 give 120; at 10
     * percent that adds 12.0, so grandtotal is 132.0. A negative result is shown as 0.00, while
     * the field keeps the negative value.
     */
    private void CountTotalItem(List<AddInvoiceItem> itemList) {
        this.selectdatalist = itemList;
        grandtotal = 0.0;
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getOptype().equalsIgnoreCase("+")) {
                grandtotal = grandtotal + itemList.get(i).getItemtotal();
            } else if (itemList.get(i).getOptype().equalsIgnoreCase("-")) {
                grandtotal = grandtotal - itemList.get(i).getItemtotal();
            }
        }
        // Only total-GST mode adds GST here; item-mode GST is computed per row in
        // getAddQuoteparam, and tv_total_gst is not updated in the other modes.
        if (gsttype == 2) {
            counttotalgst = 0.0;
            tv_gsttotal_amount.setText(String.format("%.2f", grandtotal));
            if (totalgst != 0) {
                Double gsttotal = grandtotal * totalgst;
                Double gstamount = gsttotal / 100.0;
                counttotalgst = gstamount;
            } else {
                counttotalgst = 0.0;
            }
            grandtotal = grandtotal + counttotalgst;
            tv_total_gst.setText(String.format("%.2f", counttotalgst));
        }
        if (grandtotal < 0) {
            tv_grand_total.setText("0.00");
        } else {
            tv_grand_total.setText(String.format("%.2f", grandtotal));
        }
    }

    /**
     * Appends "*" after the given text and colours only that character red. For "Invoice date "
     * (13 characters) the span covers positions 13 to 14. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge from taking the colour.
     */
    private void sethinttext_sign(AppCompatTextView txtview, String text) {
        SpannableStringBuilder mutable = new SpannableStringBuilder();
        mutable.append(text);
        int firstlength = mutable.length();
        String sign = "*";
        mutable.append(sign);
        int lastlength = mutable.length();
        mutable.setSpan(new ForegroundColorSpan(Color.RED), firstlength, lastlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtview.setText(mutable);
    }

    /**
     * Adds a blank row through the adapter of the current GST mode. If that adapter has not been
     * built yet, one is created over the existing list and bound instead, and the view cache size
     * is set to the current row count.
     */
    private void AddNewItem() {
        AddInvoiceItem addInvoiceItem = new AddInvoiceItem();
        addInvoiceItem.setItemname("");
        addInvoiceItem.setRate(0.0);
        addInvoiceItem.setQty(1);
        addInvoiceItem.setOptype("+");
        addInvoiceItem.setItemgst(0.0);
        addInvoiceItem.setItemtotal(0.0);

        if (gsttype == 1) {
            if (quotationsAddNoneGSTAdapter == null) {
                quotationsAddNoneGSTAdapter = new InvoiceAddNoneGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                    @Override
                    public void onItemClick(List<AddInvoiceItem> addInvoiceItem) {
                        CountTotalItem(addInvoiceItem);
                    }

                    @Override
                    public void onItemClick(View v, int position) {

                    }
                });
                rv_itemlist.setAdapter(quotationsAddNoneGSTAdapter);
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());
            } else {
                quotationsAddNoneGSTAdapter.AddNewItem(addInvoiceItem);
            }
        } else if (gsttype == 2) {
            if (QuotationsAddTotalGSTAdapter == null) {
                QuotationsAddTotalGSTAdapter = new InventoryAddTotalGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                    @Override
                    public void onItemClick(List<AddInvoiceItem> addInvoiceItem) {
                        CountTotalItem(addInvoiceItem);
                    }

                    @Override
                    public void onItemClick(View v, int position) {

                    }
                });
                rv_itemlist.setAdapter(QuotationsAddTotalGSTAdapter);
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());

            } else {
                QuotationsAddTotalGSTAdapter.AddNewItem(addInvoiceItem);
            }

        } else if (gsttype == 3) {
            if (quotationsAddItemGSTAdapter == null) {
                quotationsAddItemGSTAdapter = new InvoiceAddItemGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                    @Override
                    public void onItemClick(List<AddInvoiceItem> addInvoiceItem) {
                        CountTotalItem(addInvoiceItem);

                    }

                    @Override
                    public void onItemClick(View v, int position) {

                    }
                });
                rv_itemlist.setAdapter(quotationsAddItemGSTAdapter);
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());

            } else {
                quotationsAddItemGSTAdapter.AddNewItem(addInvoiceItem);
            }
        }

    }

    /**
     * Builds the template picker from the master templates whose head type is 1 or 3, keeping
     * voucherTemplateList aligned with the names shown, so a dialog position indexes both lists.
     */
    private void getQuotationRequest() {
        voucherTemplateList = new ArrayList<>();
        List<String> itemlist = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getVoucherTemplates().size(); i++) {
            int head_type = Shared.mastersdata.getVoucherTemplates().get(i).getHeadType();
            if (head_type == 1 || head_type == 3) {
                itemlist.add(Shared.mastersdata.getVoucherTemplates().get(i).getName());
                voucherTemplateList.add(Shared.mastersdata.getVoucherTemplates().get(i));
            }
        }
        QuotationRequestDialog = new Dialog(this);
        QuotationRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setCancelable(false) means back or an outside tap do not close it; only a choice or the
        // cancel button dismisses it.
        QuotationRequestDialog.setCancelable(false);
        QuotationRequestDialog.setContentView(R.layout.listalert);
        ((TextView) QuotationRequestDialog.findViewById(R.id.tv_title)).setText("Select");
        ListView listView = QuotationRequestDialog.findViewById(R.id.lv_list);
        listView.setAdapter(new ListItemAdapter(this, itemlist));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the template that is already selected leaves the rows alone; any other
                // choice throws away the current rows and reseeds them from the new template
                // through SetDefaultItem.
                if (AddInventory.this.pos_quotationrequest != position) {
                    addQuotationItemList = new ArrayList<>();
                    AddInventory.this.pos_quotationrequest = position;
                    tv_quotation_request.setText("" + itemlist.get(position).toString());
                    SetDefaultItem();
                }
                QuotationRequestDialog.dismiss();
            }
        });
        ((Button) QuotationRequestDialog.findViewById(R.id.btncancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuotationRequestDialog.dismiss();
            }
        });
    }

    /**
     * Builds the payment-mode picker from every master mode and preselects the first one, if any,
     * so pos_paymentmode starts at 0 unless there are no modes.
     */
    private void getpaymentmodes() {
        paymentmodes = new ArrayList<>();
        List<String> itemlist = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getModes().size(); i++) {
            itemlist.add(Shared.mastersdata.getModes().get(i).getName());
            paymentmodes.add(Shared.mastersdata.getModes().get(i));
            if (i == 0) {
                pos_paymentmode = 0;
                tv_payment_mode.setText("" + itemlist.get(0).toString());
            }
        }
        PamentModeDialog = new Dialog(this);
        PamentModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PamentModeDialog.setCancelable(false);
        PamentModeDialog.setContentView(R.layout.listalert);
        ((TextView) PamentModeDialog.findViewById(R.id.tv_title)).setText("Select");
        ListView listView = PamentModeDialog.findViewById(R.id.lv_list);
        listView.setAdapter(new ListItemAdapter(this, itemlist));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddInventory.this.pos_paymentmode = position;
                tv_payment_mode.setText("" + itemlist.get(position).toString());
                PamentModeDialog.dismiss();
            }
        });
        ((Button) PamentModeDialog.findViewById(R.id.btncancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PamentModeDialog.dismiss();
            }
        });
    }

    /**
     * Builds the bank picker. A null master bank list gives an empty dialog, because the loop
     * condition checks for null before each index.
     */
    private void getBankList() {
        BankList = new ArrayList<>();
        List<String> itemlist = new ArrayList<>();
        for (int i = 0; Shared.mastersdata.getBanks() != null && i < Shared.mastersdata.getBanks().size(); i++) {
            itemlist.add(Shared.mastersdata.getBanks().get(i).getName());
            BankList.add(Shared.mastersdata.getBanks().get(i));
        }
        BankDialog = new Dialog(this);
        BankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        BankDialog.setCancelable(false);
        BankDialog.setContentView(R.layout.listalert);
        ((TextView) BankDialog.findViewById(R.id.tv_title)).setText("Select");

        ListView listView = BankDialog.findViewById(R.id.lv_list);
        listView.setAdapter(new ListItemAdapter(this, itemlist));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is later read against Shared.mastersdata.getBanks(), which BankList
                // mirrors in the same order.
                AddInventory.this.pos_selectbank = position;
                et_bank.setText("" + itemlist.get(position).toString());
                BankDialog.dismiss();
            }
        });
        ((Button) BankDialog.findViewById(R.id.btncancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankDialog.dismiss();
            }
        });
    }

    /**
     * Opens a date picker that starts on tomorrow's date, because of the one-day add, whatever the
     * field currently holds. The chosen date is written back as yyyy-MM-dd to the field named by
     * type, with month and day padded to two digits; an unknown type changes nothing.
     */
    private void showdatepiker(String type) {
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1: a March pick arrives as
                        // 2 and is written as "03".
                        String datetime = year + "-" + checkDigit((monthOfYear + 1)) + "-" + checkDigit(dayOfMonth);
                        if (type.equalsIgnoreCase("quotationdata")) {
                            quotationdata = datetime;
                            tv_quotation_date.setText(quotationdata);
                        } else if (type.equalsIgnoreCase("periodfromdata")) {
                            periodfromdata = datetime;
                            tv_period_form.setText(periodfromdata);
                        } else if (type.equalsIgnoreCase("periodtodata")) {
                            periodtodata = datetime;
                            tv_period_to.setText(periodtodata);
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Left-pads single digits with a zero: 7 gives "07", 12 stays "12". Values of 0 or less also
     * get a "0" prefix.
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Fetches the lead's status documents and looks for the first whose status matches the lead's
     * status, ignoring case. A match stores its id in sd_id. With no match, CreateStatusDoc makes
     * one and then calls back here, so the spinner stays up across the whole chain. Every other
     * outcome just hides the spinner.
     */
    private void call_leaddoclist() {
        llleaddoclist = new ArrayList<>();
        startProDialog();
        String lead_id = "" + Shared.selectreferraldata.getId();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<leadoclistdata>> call = apiService.getleaddoclist("YOUR_API_KEY", "api/v1/crm_status_doc", lead_id);
        call.enqueue(new Callback<List<leadoclistdata>>() {
            @Override
            public void onResponse(Call<List<leadoclistdata>> call, Response<List<leadoclistdata>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        llleaddoclist = response.body();
                        Boolean ischeckstaus = false;
                        // Defaults to 0 but is read only when a match was found, so it always
                        // points at the matching entry.
                        int matchedpos = 0;
                        for (int i = 0; i < llleaddoclist.size(); i++) {
                            if (Shared.selectreferraldata.getLeadStatus().equalsIgnoreCase(llleaddoclist.get(i).getStatus())) {
                                ischeckstaus = true;
                                matchedpos = i;
                                break;
                            }
                        }
                        if (ischeckstaus) {
                            stopProDialog();
                            // sd_id is read from the entry that matched.
                            sd_id = llleaddoclist.get(matchedpos).getId();
                        } else {
                            CreateStatusDoc();
                        }
                    } else {
                        stopProDialog();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<leadoclistdata>> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Creates a status document for the lead's current status as a multipart form: creator, empty
     * comment, lead id, status, security type "None", empty file name and no attachments. A 200
     * reply re-runs call_leaddoclist so sd_id can be read from the new entry; anything else hides
     * the spinner.
     */
    private void CreateStatusDoc() {
        String sd_lead_id = "" + Shared.selectreferraldata.getId(), sd_status = "" + Shared.selectreferraldata.getLeadStatus(),
                sd_comment = "";
        ArrayList<MultipartBody.Part> fileattachementdata = new ArrayList<>();

        RequestBody reqbody_sd_createdby = createPartFromString(Shared.getString("appuserId"));
        RequestBody reqbody_sd_comment = createPartFromString(sd_comment);
        RequestBody reqbody_sd_lead_id = createPartFromString("" + sd_lead_id);
        RequestBody reqbody_sd_status = createPartFromString(sd_status);
        RequestBody reqbody_sd_security_types = createPartFromString("None");
        RequestBody reqbody_sd_filename = createPartFromString("");

        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<addnewdocdata> call = apiService.uploadstatusdoc("YOUR_API_KEY", "api/v1/crm_status_doc", reqbody_sd_createdby, reqbody_sd_comment, reqbody_sd_lead_id,
                reqbody_sd_status, reqbody_sd_security_types, reqbody_sd_filename, fileattachementdata);
        call.enqueue(new Callback<addnewdocdata>() {
            @Override
            public void onResponse(Call<addnewdocdata> call, Response<addnewdocdata> response) {
                if (response.code() == 200) {
                    call_leaddoclist();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<addnewdocdata> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Wraps a string as a plain form part for the multipart upload; MultipartBody.FORM is the
     * multipart/form-data media type.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /**
     * Creates one non-cancelable spinner on first use, using Shared.activity as its context, and
     * later only re-shows it. Calling it while it is already showing does nothing, so chained
     * requests share one dialog.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progressDialog.show();
        }
    }

    /**
     * Dismisses the spinner only if it exists and is showing, so extra calls from chained
     * callbacks are harmless.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Posts the invoice voucher JSON to the save-invoice endpoint with the spinner shown. A 200
     * reply flags Shared.addnewQuote and closes the screen, while other replies and failures only
     * hide the spinner.
     */
    private void call_SaveQuote(String post) {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<String> call = apiService.SaveQuote("YOUR_API_KEY", "/api/v1/exp_qi/save_invoice", post);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                stopProDialog();
                if (response.code() == 200) {
                    Shared.addnewQuote = true;
                    finish();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Transaction reference field, looked up in initview; its trimmed text is sent as "ref" in the
     * voucher payload.
     */
    AppCompatEditText et_transaction_ref;
}
