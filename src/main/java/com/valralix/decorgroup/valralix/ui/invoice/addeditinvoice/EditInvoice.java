/*
 * Edits an existing invoice. onCreate copies the invoice held in Shared.editinvoicedata into the
 * form: dates, reference, export flag, line items, GST mode, payment terms, voucher head, payment
 * mode and bank. The user changes these through pick-list dialogs, date pickers and one of three
 * item adapters. Each adapter hands its full item list to CountTotalItem, which stores it in
 * selectdatalist and recomputes grandtotal and the GST amount that Save later reads. On Save,
 * onClick validates the form, getAddQuoteparam builds a JSON body and call_SaveQuote posts it;
 * call_leaddoclist separately fills sd_id for that body.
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
import android.text.SpannableString;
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

import androidx.annotation.NonNull;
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
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.Mode;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.VoucherTemplate;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.interfaceInvoiceGstListener;
import com.valralix.decorgroup.valralix.ui.invoice.InvoicePaymentTerms;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.AutoListAdapter;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.InvoiceAddItemGSTAdapter;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.InvoiceAddNoneGSTAdapter;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.InvoiceAddTotalGSTAdapter;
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

public class EditInvoice extends AppCompatActivity implements View.OnClickListener {
    AppCompatTextView tv_quotation_request, tv_payment_mode, tv_payer, tv_quotation_date, tv_period_form, tv_period_to, tv_payment_terms, tv_grand_total, tv_total_gst, tv_gsttotal_amount,et_bank;
    AppCompatCheckBox chk_none, chk_item, chk_total,chk_export;
    AppCompatImageView img_additem;
    TextView tv_header;
    RelativeLayout rlback;
    AppCompatButton btn_addquote;
    LinearLayout ll_totalgst,ll_paymentterm;
    /**
     * Working list of line items shared by whichever GST adapter is active; SetUpdateData seeds it
     * from the invoice, and choosing a different invoice request replaces it with one blank row.
     */
    List<AddInvoiceItem> addQuotationItemList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    InvoiceAddNoneGSTAdapter quotationsAddNoneGSTAdapter;
    InvoiceAddItemGSTAdapter quotationsAddItemGSTAdapter;
    InvoiceAddTotalGSTAdapter QuotationsAddTotalGSTAdapter;
    /**
     * Current GST mode, kept in step with the checked box by ShowItem: 1 means no GST, 2 means one
     * percentage on the whole total, 3 means a percentage per item.
     */
    int gsttype = 1;
    RecyclerView rv_itemlist;
    /**
     * totalgst is the percentage typed in et_total_gst (mode 2 only); counttotalgst is the GST
     * amount CountTotalItem derives from it. ShowItem resets both to zero on every mode switch.
     */
    Double totalgst = 0.00, counttotalgst = 0.00;
    AppCompatEditText et_total_gst;
    List<Mode> paymentmodes;
    List<VoucherTemplate> voucherTemplateList;
    /**
     * Indexes into voucherTemplateList, paymentmodes and BankList; -1 means nothing chosen yet.
     * Dialog positions map directly to these indexes because each list is filled in the same loop
     * as its dialog's name list.
     */
    int pos_quotationrequest = -1 , pos_paymentmode = -1 ,pos_selectbank = -1;
    Dialog QuotationRequestDialog,PamentModeDialog,BankDialog;
    AppCompatTextView tv_header_quotation_request,tv_header_quotation_date,tv_header_payment_mode;
    AppCompatEditText et_transaction_ref;
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Dates kept as yyyy-MM-dd strings; this is the form both shown in the text views and sent to
     * the server, and getAddQuoteparam splits quotationdata on '-' to get year and month.
     */
    String quotationdata = "", periodfromdata = "", periodtodata = "";
    List<leadoclistdata> llleaddoclist;

    /**
     * Last item list reported by an adapter through CountTotalItem; onClick validation and
     * getAddQuoteparam read items from here, not from addQuotationItemList.
     */
    List<AddInvoiceItem> selectdatalist;
    ApiInterface apiService;
    ProgressDialog progressDialog;
    /**
     * Status-document id set by call_leaddoclist; it keeps the int default 0 until a matching
     * document is found, and getAddQuoteparam sends whatever value it holds.
     */
    int sd_id;
    public SimpleDateFormat serverdateFormat = new SimpleDateFormat("yyyy-MM-dd");
    ArrayList<CheckListItem> selectpaymenttermlist;
    /**
     * Sum of '+' items minus '-' items, plus counttotalgst in mode 2; may be negative even though
     * the screen then shows 0.00.
     */
    Double grandtotal = 0.00;
    String quote_id = "";
    List<Bank> BankList;
    private AutoTextItem selectedbank;
    int pos_selectedbank = -1;
    List<AutoTextItem> BankListData;
    AutoListAdapter BankAdapter;
    Boolean isupdate = false;
    /**
     * Name of the bank the invoice had on load, set by getBankList and sent as bank_title_old so
     * the server gets both the old and the newly picked bank name.
     */
    String bankoldname ="" ;

    @Override
    protected void onResume() {
        // Runs after onCreate on first start and again each time the screen returns to the
        // foreground, for example after the payment-terms screen started from tv_payment_terms, so
        // the label always reflects the shared list's current selections.
        super.onResume();
        getSelectpaymentTerm(Shared.invoicepaymenttermlist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the three date strings must be built before initview writes them into the
        // text views, initview must bind every view before SetUpdateData and setPaymentTermData
        // touch them, and the shared term list must be reset before setPaymentTermData appends to
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        // Stored so startProDialog can use this activity as the dialog's context.
        Shared.activity = this;
        quote_id = getIntent().getStringExtra("quote_id");

        // Server dates carry a time part; they are parsed with the full pattern and reformatted
        // through serverdateFormat to drop it.
        Date quoutedate = Shared.stringtodate(Shared.editinvoicedata.getVoucherDate(), "yyyy-MM-dd HH:mm:ss");
        Date periodfrom = Shared.stringtodate(Shared.editinvoicedata.getPeriodFrom(), "yyyy-MM-dd HH:mm:ss");
        Date periodto = Shared.stringtodate(Shared.editinvoicedata.getPeriodTo(), "yyyy-MM-dd HH:mm:ss");
        quotationdata = serverdateFormat.format(quoutedate);
        periodfromdata = serverdateFormat.format(periodfrom);
        periodtodata = serverdateFormat.format(periodto);
        // A fresh list so terms from an earlier invoice screen are not carried over into this one.
        Shared.invoicepaymenttermlist = new ArrayList<>();
        initview();
        SetUpdateData();
        setPaymentTermData();
        // Started last; it runs asynchronously and only fills sd_id, which Save needs.
        call_leaddoclist();
    }

    /**
     * Copies the reference, export flag, line items and GST mode of the invoice being edited into
     * the form.
     */
    private void SetUpdateData() {
        String reference= Shared.editinvoicedata.getRef();
        et_transaction_ref.setText(reference);
        int isExport = Shared.editinvoicedata.getIsExport();
        if(isExport==0){
            chk_export.setChecked(false);
        }else {
            chk_export.setChecked(true);
        }
        int getGstmode = Shared.editinvoicedata.getGstMode();
        for(int i=0;i<Shared.editinvoicedata.getVoucherBreakdown().size();i++){
            String breakdownName =  Shared.editinvoicedata.getVoucherBreakdown().get(i).getBreakdownName();
            double RateValue= Shared.editinvoicedata.getVoucherBreakdown().get(i).getRate();
            int qty= Shared.editinvoicedata.getVoucherBreakdown().get(i).getQty();
            String getBreakdownOpType= Shared.editinvoicedata.getVoucherBreakdown().get(i).getBreakdownOpType();
            double GSTValue= Shared.editinvoicedata.getVoucherBreakdown().get(i).getGstPercent();

            // Each server breakdown row becomes one AddInvoiceItem with its name, rate, quantity,
            // + or - operation type and GST percent; the total starts at zero.
            AddInvoiceItem data = new AddInvoiceItem();
            data.setItemname(breakdownName);
            data.setRate(RateValue);
            data.setQty(qty);
            data.setOptype(getBreakdownOpType);
            data.setItemgst(GSTValue);
            data.setItemtotal(0.00);
            addQuotationItemList.add(data);
        }

        // The stored GST mode picks both the checked box and the adapter; any value other than 1,
        // 2 or 3 leaves the item list without an adapter.
        if(getGstmode==1){
            ShowItem(1, chk_none);
        }else if(getGstmode==2){
            ShowItem(2, chk_total);
            // Must follow ShowItem, because ShowItem clears et_total_gst; setting the text
            // afterwards fires the text watcher, which parses the percent and recomputes the
            // totals.
            et_total_gst.setText(Shared.editinvoicedata.getGstPercent()+"");
        }else if(getGstmode ==3){
            ShowItem(3, chk_item);
        }

    }

    /**
     * Builds the save request from form state and shared master data, then hands the JSON string
     * to call_SaveQuote. Called only after onClick validation passes; it reads
     * pos_quotationrequest and selectdatalist without further checks.
     */
    private void getAddQuoteparam() {
        int voucher_head_id = voucherTemplateList.get(pos_quotationrequest).getId();
        int mode_id = -1;
        if (pos_paymentmode != -1) {
            mode_id = paymentmodes.get(pos_paymentmode).getId();
        }
        int lead_id = Shared.selectreferraldata.getId();
        String person_id = Shared.selectreferraldata.getSkypeId();
        // quotationdata is yyyy-MM-dd, so part 0 is the year and part 1 the month.
        String[] voucher = quotationdata.split("-");
        String voucher_year = voucher[0];
        String voucher_month = voucher[1];
        // Export flag is sent as 1 when the box is checked and 0 otherwise.
        int is_export = 1;
        if (chk_export.isChecked() == false) {
            is_export = 0;
        }
        String bank_id = "", bank_title = "";
        if (pos_selectbank != -1) {
            bank_id = "" + BankList.get(pos_selectbank).getId();
            bank_title = ""+ BankList.get(pos_selectbank).getName();
        }
        String bank_title_old = bankoldname;
        String person_title = tv_payer.getText().toString().trim();
        String student_title = "";
        Double pre_gst_amount = 0.00;
        // In total-GST mode grandtotal already includes counttotalgst, so it is subtracted back
        // out: items 100 and 20 with 18 percent give grandtotal 141.6, counttotalgst 21.6,
        // pre_gst_amount 120.0. In the other modes grandtotal has no GST added.
        if(chk_total.isChecked()){
            pre_gst_amount = grandtotal - counttotalgst ;
        }else {
            pre_gst_amount = grandtotal ;
        }

        int requestvouchertype = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            // Sending the existing invoice id makes this request an update of that voucher.
            jsonObject.accumulate("id", "" + Shared.editinvoicedata.getId());
            jsonObject.accumulate("voucher_type", "" + requestvouchertype);
            jsonObject.accumulate("school_id", Shared.getString("schoolId"));
            jsonObject.accumulate("session_id", "" + Shared.mastersdata.getCurrentSession().getId());
            jsonObject.accumulate("voucher_head_id", "" + voucher_head_id);
            jsonObject.accumulate("voucher_date", "" + quotationdata); // date
            // mode_id is sent as a number when a mode is chosen and as an empty string otherwise.
            if (mode_id != -1) {
                jsonObject.accumulate("mode_id", mode_id);
            } else {
                jsonObject.accumulate("mode_id", "");
            }
            String ref = et_transaction_ref.getText().toString().trim();
            jsonObject.accumulate("ref", "" + ref);
            jsonObject.accumulate("person_id", "" + person_id);
            jsonObject.accumulate("student_id", "");
            jsonObject.accumulate("period_from", periodfromdata);
            jsonObject.accumulate("period_to", periodtodata);
            jsonObject.accumulate("total_amount", "" + grandtotal);
            jsonObject.accumulate("gst_mode", "" + gsttype); // 1 none, 2 total, 3 item
            jsonObject.accumulate("gst_percent", "" + totalgst);
            jsonObject.accumulate("gst_amount", "" + counttotalgst);
            jsonObject.accumulate("notes", "");
            jsonObject.accumulate("quote_id", "" + quote_id);
            jsonObject.accumulate("lead_id", "" + lead_id);
            jsonObject.accumulate("quote_amount_pending", "" + 0);
            jsonObject.accumulate("is_paid", "" + 0);
            jsonObject.accumulate("is_export", "" + is_export);
            jsonObject.accumulate("is_capital", "" + 0);
            jsonObject.accumulate("voucher_year", "" + voucher_year);
            jsonObject.accumulate("voucher_month", "" + voucher_month);
            jsonObject.accumulate("bank_id", "" + bank_id);
            jsonObject.accumulate("bank_title", "" + bank_title);
            jsonObject.accumulate("bank_title_old", "" + bank_title_old);
            jsonObject.accumulate("person_title", "" + person_title);
            jsonObject.accumulate("student_title", "" + student_title);
            jsonObject.accumulate("pre_gst_amount", "" + pre_gst_amount);
            jsonObject.accumulate("createdby", "" + Shared.getString("appuserId"));
            jsonObject.accumulate("sd_id", "" + sd_id);
            // item object

            JSONArray jsonArray_item = new JSONArray();
            // Every breakdown row uses the head id and sub type of the chosen invoice request
            // template.
            int voucher_head_id_item = voucherTemplateList.get(pos_quotationrequest).getId();
            int head_sub_type = voucherTemplateList.get(pos_quotationrequest).getSubType();
            Double itemRate_id = 0.00;
            Double itemQty_id = 0.00;
            Double total_id = 0.00;
            Double itemamount_id = 0.00;
            for (int i = 0; i < selectdatalist.size(); i++) {

                Double itemgst = 0.00;
                Double itemgsttotal = 0.00;
                // Only in per-item mode are pre-GST amount and GST computed here: rate 200, qty 3
                // and GST 18 give total_id 600.0 and itemgsttotal 108.0. Otherwise the item's own
                // total is the pre-GST amount, and GST percent and amount stay 0.0.
                if (chk_item.isChecked()) {
                    itemRate_id = selectdatalist.get(i).getRate();
                    itemQty_id = (double) selectdatalist.get(i).getQty();
                    total_id = itemRate_id * itemQty_id;
                    itemgst = selectdatalist.get(i).getItemgst();
                    itemgsttotal = total_id * itemgst / 100;
                } else {
                    total_id = selectdatalist.get(i).getItemtotal();
                }

                // The amount field is the item total as last computed by the adapter, whatever the
                // mode.
                itemamount_id = selectdatalist.get(i).getItemtotal();
                JSONObject jsonObject_item = new JSONObject();
                jsonObject_item.accumulate("id", "");
                jsonObject_item.accumulate("voucher_id", "");
                jsonObject_item.accumulate("head_id", "" + voucher_head_id_item);
                jsonObject_item.accumulate("head_sub_type", "" + head_sub_type);
                jsonObject_item.accumulate("qih", "" + 0);
                jsonObject_item.accumulate("breakdown_id", "");
                jsonObject_item.accumulate("breakdown_name", "" + selectdatalist.get(i).getItemname());
                jsonObject_item.accumulate("breakdown_op_type", "" + selectdatalist.get(i).getOptype());
                jsonObject_item.accumulate("rate", "" + selectdatalist.get(i).getRate());
                jsonObject_item.accumulate("qty", "" + selectdatalist.get(i).getQty());
                jsonObject_item.accumulate("pre_gst_amount", "" + total_id);
                jsonObject_item.accumulate("amount", "" + itemamount_id);
                jsonObject_item.accumulate("gst_percent", "" + itemgst);
                jsonObject_item.accumulate("gst_amount", "" + itemgsttotal);
                jsonArray_item.put(jsonObject_item);
            }

            // item object
            jsonObject.put("voucher_breakdown", jsonArray_item);
            // add payment term
            JSONArray jsonarray_itemPaymentterm = new JSONArray();
            // Only the ids of selected terms are sent; the list is null until onResume has run
            // once.
            if (selectpaymenttermlist != null) {
                for (int k = 0; k < selectpaymenttermlist.size(); k++) {
                    jsonarray_itemPaymentterm.put(selectpaymenttermlist.get(k).getID());
                }
            }
            jsonObject.put("payment_terms", jsonarray_itemPaymentterm);
            // add payment term
            String data = jsonObject.toString();
            call_SaveQuote(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one check item per master payment term, marked selected when the invoice's own term
     * list holds the same id, and shows the terms section only when at least one master term
     * exists.
     */
    private void setPaymentTermData() {
        Boolean isfound = false;
        for (int i = 0; i < Shared.mastersdata.getPaymentTerms().size(); i++) {
            CheckListItem paymentterm = new CheckListItem();
            paymentterm.setID(Shared.mastersdata.getPaymentTerms().get(i).getId() + "");
            paymentterm.setName(Shared.mastersdata.getPaymentTerms().get(i).getName());
            // check pre select
            Boolean selected = false;
            for (int k = 0; k < Shared.editinvoicedata.getPaymentTerms().size(); k++) {
                // The invoice's term is compared as a string to the master id, ignoring case; the
                // first match marks the term selected.
                if (Shared.editinvoicedata.getPaymentTerms().get(k).toString().equalsIgnoreCase(String.valueOf(Shared.mastersdata.getPaymentTerms().get(i).getId()))) {
                    selected = true;
                    break;
                }
            }
            paymentterm.setSelected(selected);
            Shared.invoicepaymenttermlist.add(paymentterm);
        }
        if (Shared.invoicepaymenttermlist.size() > 0) {
            ll_paymentterm.setVisibility(View.VISIBLE);
        } else {
            ll_paymentterm.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds selectpaymenttermlist from the entries flagged selected and shows their count:
     * three selected terms give "Selected(3)", none gives "0".
     */
    private void getSelectpaymentTerm(ArrayList<CheckListItem> invoicepaymenttermlist) {
        selectpaymenttermlist = new ArrayList<>();
        for (int i = 0; i < invoicepaymenttermlist.size(); i++) {
            if (invoicepaymenttermlist.get(i).getSelected()) {
                selectpaymenttermlist.add(invoicepaymenttermlist.get(i));
            }
        }
        if (selectpaymenttermlist.size() > 0) {
            int count = selectpaymenttermlist.size();
            tv_payment_terms.setText("Selected(" + count + ")");
        } else {
            tv_payment_terms.setText("0");
        }
    }

    /**
     * Binds all views, fills the payer name and the three dates, wires every click target to
     * onClick, and builds the invoice request, payment mode and bank dialogs, which also preselect
     * the invoice's current values.
     */
    private void initview() {
        String name = "";
        // When the lead has no first or last name, the payer name falls back to a stored chat name
        // keyed by the lead's Skype id.
        if (Shared.selectreferraldata.getPrimaryContactFirstName().equalsIgnoreCase("") && Shared.selectreferraldata.getPrimaryContactLastName().equalsIgnoreCase("")) {
            name = Shared.getString("chatname_" + Shared.selectreferraldata.getSkypeId());
        } else {
            name = Shared.selectreferraldata.getPrimaryContactFirstName() + " " + Shared.selectreferraldata.getPrimaryContactLastName();
        }
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //header
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText(getResources().getString(R.string.editinvoice));
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        ll_paymentterm = (LinearLayout) findViewById(R.id.ll_paymentterm);
        tv_quotation_request = (AppCompatTextView) findViewById(R.id.tv_quotation_request);
        tv_quotation_date = (AppCompatTextView) findViewById(R.id.tv_quotation_date);
        tv_quotation_date.setText(quotationdata);
        tv_payment_mode = (AppCompatTextView) findViewById(R.id.tv_payment_mode);
        tv_payer = (AppCompatTextView) findViewById(R.id.tv_payer);
        tv_payer.setText(name);

        btn_addquote = (AppCompatButton) findViewById(R.id.btn_addquote);
        tv_period_to = (AppCompatTextView) findViewById(R.id.tv_period_to);
        tv_period_to.setText(periodtodata);
        tv_period_form = (AppCompatTextView) findViewById(R.id.tv_period_form);
        tv_period_form.setText(periodfromdata);
        tv_payment_terms = (AppCompatTextView) findViewById(R.id.tv_payment_terms);
        chk_none = (AppCompatCheckBox) findViewById(R.id.chk_none);
        chk_total = (AppCompatCheckBox) findViewById(R.id.chk_total);
        chk_item = (AppCompatCheckBox) findViewById(R.id.chk_item);
        chk_export = (AppCompatCheckBox) findViewById(R.id.chk_export);

        tv_grand_total = (AppCompatTextView) findViewById(R.id.tv_grand_total);
        tv_total_gst = (AppCompatTextView) findViewById(R.id.tv_total_gst);
        tv_gsttotal_amount = (AppCompatTextView) findViewById(R.id.tv_gsttotal_amount);
        img_additem = (AppCompatImageView) findViewById(R.id.img_additem);
        ll_totalgst = (LinearLayout) findViewById(R.id.ll_totalgst);
        et_bank = (AppCompatTextView) findViewById(R.id.et_bank);
        et_transaction_ref = (AppCompatEditText) findViewById(R.id.et_transaction_ref);
        et_total_gst = (AppCompatEditText) findViewById(R.id.et_total_gst);


        tv_header_quotation_request = (AppCompatTextView) findViewById(R.id.tv_header_quotation_request);
        tv_header_quotation_date = (AppCompatTextView) findViewById(R.id.tv_header_quotation_date);
        tv_header_payment_mode = (AppCompatTextView) findViewById(R.id.tv_header_payment_mode);

        // The three required-field headers get a red asterisk appended.
        sethinttext_sign(tv_header_quotation_request, getResources().getString(R.string.invoice_request) + " ");
        sethinttext_sign(tv_header_quotation_date, getResources().getString(R.string.invoice_date) + " ");
        sethinttext_sign(tv_header_payment_mode, getResources().getString(R.string.payment_mode) + " ");

        //recylerview.
        rv_itemlist = (RecyclerView) findViewById(R.id.rv_itemlist);
        rv_itemlist.setLayoutManager(linearLayoutManager);
        // click
        rlback.setOnClickListener(this);
        chk_none.setOnClickListener(this);//select 1
        chk_item.setOnClickListener(this);//select 1
        chk_total.setOnClickListener(this); //select 1
        img_additem.setOnClickListener(this);
        tv_quotation_request.setOnClickListener(this);
        tv_payment_mode.setOnClickListener(this);
        tv_quotation_date.setOnClickListener(this);
        tv_period_form.setOnClickListener(this);
        tv_period_to.setOnClickListener(this);
        tv_payment_terms.setOnClickListener(this);
        btn_addquote.setOnClickListener(this);
        et_bank.setOnClickListener(this);

        // Every keystroke in the GST percent field recomputes the totals through SetTotalGST.
        et_total_gst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SetTotalGST();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        getQuotationRequest();
        getpaymentmodes();
        getBankList();
        // The bank name list is built only when master data carries a bank list.
        if (Shared.mastersdata.getBanks() != null) {
            setautoedittext();
        }
    }

    /**
     * Collects the master bank names into BankListData as AutoTextItem entries.
     */
    private void setautoedittext() {
        BankListData = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getBanks().size(); i++) {
            AutoTextItem auto = new AutoTextItem();
            auto.setName(Shared.mastersdata.getBanks().get(i).getName());
            BankListData.add(auto);
        }
    }

    /**
     * Parses the GST percent field into totalgst, treating blank or non-numeric text as 0, then
     * recomputes totals from the total-GST adapter's items when that adapter exists.
     */
    private void SetTotalGST() {
        totalgst = 0.00;
        if (et_total_gst.getText().toString().trim().equalsIgnoreCase("")) {
            totalgst = 0.00;
        } else {
            try {
                totalgst = Double.parseDouble(et_total_gst.getText().toString().trim());
            } catch (NumberFormatException e) {
                totalgst = 0.00;
            }
        }
        if (QuotationsAddTotalGSTAdapter != null) {
            CountTotalItem(QuotationsAddTotalGSTAdapter.getAllItemData());
        }
    }

    /**
     * Appends one blank '+' row with zero rate, quantity and GST, used after the item list is
     * reset.
     */
    private void setItem() {
        AddInvoiceItem data = new AddInvoiceItem();
        data.setItemname("");
        data.setRate(0.00);
        data.setQty(0);
        data.setOptype("+");
        data.setItemgst(0.00);
        data.setItemtotal(0.00);
        addQuotationItemList.add(data);
    }

    /**
     * Single handler for every clicked view, matched by identity against the bound fields.
     */
    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if (v == chk_none) {
            // Per-item totals and GST are cleared before switching modes so the new adapter does
            // not show values computed under the old mode; names, rates and quantities are kept.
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
            // Dialogs are built in initview, so the null checks only guard against a click before
            // that.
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
            showdatepiker("quotationdata");
        } else if (v == tv_period_form) {
            showdatepiker("periodfromdata");
        } else if (v == tv_period_to) {
            showdatepiker("periodtodata");
        } else if (v == tv_payment_terms) {
            // The terms screen is opened without a result; the new selection is read back from the
            // shared list in onResume.
            startActivity(new Intent(this, InvoicePaymentTerms.class));
        } else if (v == btn_addquote) {
            // Header checks run in order and stop at the first empty field: invoice request, then
            // date, then payment mode.
            String quotationrequest = tv_quotation_request.getText().toString().trim();
            if (quotationrequest.equalsIgnoreCase("")) {
                Toast.makeText(this, "select invoice request", Toast.LENGTH_LONG).show();
            } else if (tv_quotation_date.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this, "select invoice data", Toast.LENGTH_LONG).show();
            } else if (tv_payment_mode.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this, "select payment mode", Toast.LENGTH_LONG).show();
            } else {
                String message = "";
                Boolean isvalidate = true;
                // Items are checked in order and the first failure stops the loop; the message
                // uses a 1-based number, so the second item with quantity 0 gives "enter item 2
                // qty". The GST check applies only in per-item mode.
                for (int i = 0; i < selectdatalist.size(); i++) {
                    if (selectdatalist.get(i).getItemname().toString().equalsIgnoreCase("")) {
                        isvalidate = false;
                        message = "enter item " + (i + 1);
                        break;
                    } else if (selectdatalist.get(i).getRate().toString().equalsIgnoreCase("")) {
                        isvalidate = false;
                        message = "enter item " + (i + 1) + " rate";
                        break;
                    } else if (String.valueOf(selectdatalist.get(i).getQty()).toString().equalsIgnoreCase("") || selectdatalist.get(i).getQty() == 0) {
                        isvalidate = false;
                        message = "enter item " + (i + 1) + " qty";
                        break;
                    } else if (chk_item.isChecked()) {
                        if (String.valueOf(selectdatalist.get(i).getItemgst()).toString().equalsIgnoreCase("")) {
                            isvalidate = false;
                            message = "enter item " + (i + 1) + " GST";
                            break;
                        }
                    }
                }

                if (isvalidate) {
                    getAddQuoteparam();
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Switches GST mode: resets the GST state, checks only the given box, hides the total-GST row
     * unless type is 2, and attaches a new adapter of the matching kind over addQuotationItemList.
     */
    private void ShowItem(int type, AppCompatCheckBox checkBox) {
        totalgst = 0.00;
        counttotalgst = 0.00;
        gsttype = type;
        chk_none.setChecked(false);
        chk_total.setChecked(false);
        chk_item.setChecked(false);
        checkBox.setChecked(true);
        ll_totalgst.setVisibility(View.GONE);
        // Clearing the field fires the text watcher, so SetTotalGST runs here with a percent of 0.
        et_total_gst.setText("");
        if (type == 1) {
            quotationsAddNoneGSTAdapter = new InvoiceAddNoneGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                @Override
                public void onItemClick(View v, int pos) {

                }

                @Override
                public void onItemClick(List<AddInvoiceItem> alllist) {

                    // Each adapter reports its whole list back through this callback, which is
                    // what keeps selectdatalist and the totals current.
                    CountTotalItem(alllist);
                }
            });
            rv_itemlist.setAdapter(quotationsAddNoneGSTAdapter);
            quotationsAddNoneGSTAdapter.getReferesgData();
        } else if (type == 2) {
            ll_totalgst.setVisibility(View.VISIBLE);
            QuotationsAddTotalGSTAdapter = new InvoiceAddTotalGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                @Override
                public void onItemClick(View v, int pos) {
                }

                @Override
                public void onItemClick(List<AddInvoiceItem> alllist) {
                    CountTotalItem(alllist);
                }
            });
            rv_itemlist.setAdapter(QuotationsAddTotalGSTAdapter);
            QuotationsAddTotalGSTAdapter.getReferesgData();

        } else if (type == 3) {
            quotationsAddItemGSTAdapter = new InvoiceAddItemGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                @Override
                public void onItemClick(View v, int pos) {
                }

                @Override
                public void onItemClick(List<AddInvoiceItem> alllist) {
                    CountTotalItem(alllist);
                }
            });
            rv_itemlist.setAdapter(quotationsAddItemGSTAdapter);
            quotationsAddItemGSTAdapter.getReferesgData();
        }

    }

    /**
     * Zeroes the total and GST percent of every item in place.
     */
    private void ChangeItemData() {
        for (int i = 0; i < addQuotationItemList.size(); i++) {
            addQuotationItemList.get(i).setItemtotal(0.00);
            addQuotationItemList.get(i).setItemgst(0.00);
        }
    }

    /**
     * Sums item totals by operation type: '+' adds, '-' subtracts, and any other type is skipped.
     * Items +100, +50 and -30 give 120. In mode 2 with 18 percent, GST is 21.6 and the grand total
     * 141.6, with 120.00 shown as the pre-GST amount.
     */
    private void CountTotalItem(List<AddInvoiceItem> alllist) {
        selectdatalist = alllist;
        Double total = 0.00;
        grandtotal = 0.00;
        for (int i = 0; i < alllist.size(); i++) {
            if (alllist.get(i).getOptype().equalsIgnoreCase("+")) {
                total = total + alllist.get(i).getItemtotal();
            } else if (alllist.get(i).getOptype().equalsIgnoreCase("-")) {
                total = total - alllist.get(i).getItemtotal();
            }
        }
        grandtotal = total;
        if (gsttype == 2) {
            counttotalgst = 0.00;
            tv_gsttotal_amount.setText(String.format("%.2f", total));
            if (totalgst != 0.00) {
                counttotalgst = total * totalgst / 100;
            } else {
                counttotalgst = 0.00;
            }
            total = total + counttotalgst;
            grandtotal = total;
            tv_total_gst.setText(String.format("%.2f", counttotalgst));
        }

        // A negative result is shown as 0.00, but grandtotal keeps the negative value that
        // getAddQuoteparam sends.
        if (total < 0.00) {
            tv_grand_total.setText("0.00");
        } else {
            tv_grand_total.setText(String.format("%.2f", total));
        }
    }

    /**
     * Shows the label followed by a "*" coloured red; the span covers only that one character.
     */
    private void sethinttext_sign(AppCompatTextView textview, String string) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString str1 = new SpannableString(string);
        builder.append(str1);
        int start = builder.length();
        builder.append("*");
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(builder);
    }

    /**
     * Adds a blank '+' item through the adapter of the current mode, creating that adapter first
     * when none exists.
     */
    private void AddNewItem() {
        AddInvoiceItem data = new AddInvoiceItem();
        data.setItemname("");
        data.setRate(0.00);
        data.setQty(0);
        data.setOptype("+");
        data.setItemgst(0.00);
        data.setItemtotal(0.00);
        if (gsttype == 1) {
            if (quotationsAddNoneGSTAdapter == null) {
                // Without an adapter the row goes straight into the shared list before the adapter
                // is built over it; otherwise the adapter's AddNewItem is used.
                addQuotationItemList.add(data);
                quotationsAddNoneGSTAdapter = new InvoiceAddNoneGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                    @Override
                    public void onItemClick(View v, int pos) {

                    }

                    @Override
                    public void onItemClick(List<AddInvoiceItem> alllist) {
                        CountTotalItem(alllist);
                    }
                });
                rv_itemlist.setAdapter(quotationsAddNoneGSTAdapter);
                // The view cache is sized to the item count at creation time.
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());
            } else {
                quotationsAddNoneGSTAdapter.AddNewItem(data);
            }
        } else if (gsttype == 2) {
            if (QuotationsAddTotalGSTAdapter == null) {
                QuotationsAddTotalGSTAdapter = new InvoiceAddTotalGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                    }

                    @Override
                    public void onItemClick(List<AddInvoiceItem> alllist) {
                        CountTotalItem(alllist);
                    }
                });
                rv_itemlist.setAdapter(QuotationsAddTotalGSTAdapter);
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());
            } else {
                QuotationsAddTotalGSTAdapter.AddNewItem(data);
            }
        } else if (gsttype == 3) {
            if (quotationsAddItemGSTAdapter == null) {
                quotationsAddItemGSTAdapter = new InvoiceAddItemGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                    }

                    @Override
                    public void onItemClick(List<AddInvoiceItem> alllist) {
                        CountTotalItem(alllist);

                    }
                });
                rv_itemlist.setAdapter(quotationsAddItemGSTAdapter);
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());
            } else {
                quotationsAddItemGSTAdapter.AddNewItem(data);
            }
        }
    }

    /**
     * Builds the invoice request dialog from master voucher templates whose head type is 1 or 3,
     * and preselects the template whose id matches the invoice's voucher head.
     */
    private void getQuotationRequest() {
        List<String> requestlist;
        voucherTemplateList = new ArrayList<>();
        requestlist = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getVoucherTemplates().size(); i++) {
            if ((Shared.mastersdata.getVoucherTemplates().get(i).getHeadType() == 1) || (Shared.mastersdata.getVoucherTemplates().get(i).getHeadType() == 3)) {
                requestlist.add(Shared.mastersdata.getVoucherTemplates().get(i).getName());
                voucherTemplateList.add(Shared.mastersdata.getVoucherTemplates().get(i));
            }
        }

        // select default inovice request
        for(int k = 0; k< voucherTemplateList.size(); k++){
            int headid =Shared.editinvoicedata.getVoucherHeadId();
            if(headid ==voucherTemplateList.get(k).getId()){
                pos_quotationrequest = k;
                tv_quotation_request.setText(requestlist.get(k).toString());
            }

        }

        QuotationRequestDialog = new Dialog(this);
        QuotationRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        QuotationRequestDialog.setCancelable(false);
        QuotationRequestDialog.setContentView(R.layout.listalert);
        TextView tv_title = (TextView) QuotationRequestDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");
        ListView lv_list = (ListView) QuotationRequestDialog.findViewById(R.id.lv_list);
        lv_list.setAdapter(new ListItemAdapter(this, requestlist));
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a different request discards all items, leaves one blank row and
                // switches to no-GST mode; picking the same request only closes the dialog.
                if (pos_quotationrequest != position) {
                    addQuotationItemList = new ArrayList<>();
                    setItem();
                    ShowItem(1, chk_none);
                    pos_quotationrequest = position;
                    tv_quotation_request.setText(requestlist.get(position).toString());

                }
                QuotationRequestDialog.dismiss();
            }
        });
        Button btncancel = (Button) QuotationRequestDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuotationRequestDialog.dismiss();
            }
        });

    }

    /**
     * Builds the bank dialog from master banks and preselects the bank whose id, as a string,
     * matches the invoice's bank id; with no master bank list the dialog opens empty.
     */
    private void getBankList() {
        // select default Bank

        BankList = new ArrayList<>();
        List<String> bankdata = new ArrayList<>();
        for (int i = 0; Shared.mastersdata.getBanks() != null && i < Shared.mastersdata.getBanks().size(); i++) {

            if(Shared.editinvoicedata.getBankId().equalsIgnoreCase(String.valueOf(Shared.mastersdata.getBanks().get(i).getId()))){
                pos_selectbank = i;
                et_bank.setText(""+ Shared.mastersdata.getBanks().get(i).getName());
                // The preselected name is kept as bankoldname so it is still available after the
                // user picks another bank.
                bankoldname = Shared.mastersdata.getBanks().get(i).getName();
            }

            bankdata.add(Shared.mastersdata.getBanks().get(i).getName());
            BankList.add(Shared.mastersdata.getBanks().get(i));
        }
        BankDialog = new Dialog(this);
        BankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        BankDialog.setCancelable(false);
        BankDialog.setContentView(R.layout.listalert);
        TextView tv_title = (TextView) BankDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");
        ListView lv_list = (ListView) BankDialog.findViewById(R.id.lv_list);
        lv_list.setAdapter(new ListItemAdapter(this, bankdata));
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos_selectbank = position;
                et_bank.setText(bankdata.get(position).toString());
                BankDialog.dismiss();
            }
        });
        Button btncancel = (Button) BankDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BankDialog.dismiss();
            }
        });

    }


    /**
     * Builds the payment mode dialog from master modes and preselects the mode whose id, as a
     * string, matches the invoice's mode id.
     */
    private void getpaymentmodes() {
        paymentmodes = new ArrayList<>();
        List<String> requestlist;
        requestlist = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getModes().size(); i++) {

            if(Shared.editinvoicedata.getModeId().equalsIgnoreCase(String.valueOf(Shared.mastersdata.getModes().get(i).getId()))){
                pos_paymentmode = i;
                tv_payment_mode.setText(""+ Shared.mastersdata.getModes().get(i).getName());
            }

            requestlist.add(Shared.mastersdata.getModes().get(i).getName());
            paymentmodes.add(Shared.mastersdata.getModes().get(i));
        }

        PamentModeDialog = new Dialog(this);
        PamentModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PamentModeDialog.setCancelable(false);
        PamentModeDialog.setContentView(R.layout.listalert);
        TextView tv_title = (TextView) PamentModeDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");
        ListView lv_list = (ListView) PamentModeDialog.findViewById(R.id.lv_list);
        lv_list.setAdapter(new ListItemAdapter(this, requestlist));
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos_paymentmode = position;
                tv_payment_mode.setText(requestlist.get(position).toString());
                PamentModeDialog.dismiss();
            }
        });
        Button btncancel = (Button) PamentModeDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PamentModeDialog.dismiss();
            }
        });
    }

    /**
     * Opens a date picker and writes the chosen date into the field named by type. The picker
     * starts on tomorrow's date, not on the field's current value.
     */
    private void showdatepiker(final String type) {
        int day = 1;
        final Calendar cldr = Calendar.getInstance();
        cldr.add(Calendar.DATE, day);
        mYear = cldr.get(Calendar.YEAR);
        mMonth = cldr.get(Calendar.MONTH);
        mDay = cldr.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Month is 0-based in the callback, hence the +1; checkDigit pads both
                        // parts to two digits so the result keeps the yyyy-MM-dd shape.
                        String piker_date = year + "-" + checkDigit((monthOfYear + 1)) + "-" + checkDigit(dayOfMonth);
                        if (type.equalsIgnoreCase("quotationdata")) {
                            quotationdata = piker_date;
                            tv_quotation_date.setText(quotationdata);
                        } else if (type.equalsIgnoreCase("periodfromdata")) {
                            periodfromdata = piker_date;
                            tv_period_form.setText(periodfromdata);
                        } else if (type.equalsIgnoreCase("periodtodata")) {
                            periodtodata = piker_date;
                            tv_period_to.setText(periodtodata);
                        }

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Left-pads with one zero: 7 becomes "07", 12 stays "12".
     */
    public String checkDigit(int value) {

        String number = "";
        if (value <= 9) {
            number = "0" + value;
        } else {
            number = String.valueOf(value);
        }
        return number;
    }

    /**
     * Loads the status documents for the lead. If one has the lead's current status, sd_id is read
     * from the first such document. Otherwise CreateStatusDoc posts one and, on a 200 response, calls
     * back here so the list is fetched again.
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
                int statusCode = response.code();
                // The spinner is dismissed before the body is checked, so a non-200 reply or an
                // empty body ends quietly and sd_id keeps its value.
                stopProDialog();
                if (statusCode == 200) {
                    if (response.body() != null) {
                        llleaddoclist = response.body();
                        Boolean isfound = false;
                        int foundindex = 0;
                        for (int i = 0; i < llleaddoclist.size(); i++) {
                            // The lead's status is matched against each document's status ignoring
                            // case, and only the first match is used.
                            if (Shared.selectreferraldata.getLeadStatus().equalsIgnoreCase(llleaddoclist.get(i).getStatus())) {
                                isfound = true;
                                foundindex = i;
                                break;
                            }
                        }
                        if (isfound) {
                            sd_id = llleaddoclist.get(foundindex).getId();
                        } else {
                            CreateStatusDoc();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<leadoclistdata>> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Posts a multipart status document for the lead with the lead's current status, an empty
     * note, the title "None", an empty file name and no file parts.
     */
    private void CreateStatusDoc() {
        String lead_id = "" + Shared.selectreferraldata.getId();
        String status = "" + Shared.selectreferraldata.getLeadStatus();
        String document_title = "";
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        String appuserId = Shared.getString("appuserId");
        RequestBody req_appuser_id = createPartFromString(appuserId);
        RequestBody req_note = createPartFromString("");
        RequestBody req_lead_id = createPartFromString("" + lead_id);
        RequestBody req_status = createPartFromString(status);
        RequestBody req_document_title = createPartFromString("None");
        RequestBody req_file_name = createPartFromString(document_title);
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<addnewdocdata> call = apiService.uploadstatusdoc("YOUR_API_KEY", "api/v1/crm_status_doc", req_appuser_id, req_note, req_lead_id, req_status, req_document_title, req_file_name, parts);
        call.enqueue(new Callback<addnewdocdata>() {
            @Override
            public void onResponse(Call<addnewdocdata> call, Response<addnewdocdata> response) {
                int statusCode = response.code();
                // On success the spinner stays up, because call_leaddoclist reuses the same dialog
                // and dismisses it when its own reply arrives.
                if (statusCode == 200) {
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

    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /**
     * Reuses one ProgressDialog for the whole screen, creating it on first use and showing it only
     * when it is not already showing, so overlapping calls never stack dialogs.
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
     * Safe to call when no dialog was ever created or it is already hidden.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Posts the invoice JSON to the save endpoint.
     */
    private void call_SaveQuote(String data) {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<String> call = apiService.SaveQuote("YOUR_API_KEY", "/api/v1/exp_qi/save_invoice", data);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                stopProDialog();
                int statusCode = response.code();
                if (statusCode == 200) {
                    // Raises the shared flag and closes the screen; any other status only hides
                    // the spinner, so the user stays on the form with the entered data.
                    Shared.addnewQuote = true;
                    finish();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
            }
        });
    }
}
