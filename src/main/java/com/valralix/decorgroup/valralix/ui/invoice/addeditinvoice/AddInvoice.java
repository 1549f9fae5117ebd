/*
 * Builds and submits a new invoice voucher for the lead in Shared.selectreferraldata, using
 * Shared.mastersdata to fill the template, payment mode, bank and payment-term choices. Line items
 * live in addQuotationItemList, which is passed by reference to one of three RecyclerView adapters
 * chosen by the GST mode checkboxes; each adapter reports edits back through CountTotalItem, which
 * recomputes grandtotal and the GST figures and keeps the latest line list in selectdatalist.
 * onCreate seeds the dates to today, may copy quote lines, wires the views, then starts a network
 * lookup that finds or creates the status document whose id becomes sd_id. Pressing the save
 * button validates the header and lines, serialises everything to JSON in getAddQuoteparam and
 * posts it, closing the screen on an HTTP 200.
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

/**
 * Registered as the click listener for the back button, checkboxes, pickers and save button;
 * onClick tells them apart by comparing view references.
 */
public class AddInvoice extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlback;
    TextView tv_header;
    AppCompatTextView tv_quotation_request;
    AppCompatTextView tv_quotation_date;
    AppCompatTextView tv_payment_mode;
    AppCompatTextView tv_payer;
    AppCompatTextView tv_period_to;
    AppCompatTextView tv_period_form;
    AppCompatTextView tv_payment_terms;
    AppCompatTextView tv_header_quotation_request;
    AppCompatTextView tv_header_quotation_date;
    AppCompatTextView tv_header_payment_mode;
    AppCompatCheckBox chk_none;
    AppCompatCheckBox chk_total;
    AppCompatCheckBox chk_item;
    AppCompatCheckBox chk_paid;
    AppCompatCheckBox chk_export;
    LinearLayoutManager linearLayoutManager;
    AppCompatTextView tv_grand_total;
    AppCompatTextView tv_total_gst;
    AppCompatTextView tv_gsttotal_amount;
    AppCompatImageView img_additem;
    /**
     * Working list of invoice lines. Quote lines from SetUpdateData and template lines from
     * SetDefaultItem are appended here, and the adapters built in ShowItem and AddNewItem receive
     * this list object; the template dialog replaces it with a fresh list before rebuilding
     * defaults.
     */
    List<AddInvoiceItem> addQuotationItemList = new ArrayList<>();
    RecyclerView rv_itemlist;
    InvoiceAddNoneGSTAdapter quotationsAddNoneGSTAdapter;
    InvoiceAddItemGSTAdapter quotationsAddItemGSTAdapter;
    InvoiceAddTotalGSTAdapter QuotationsAddTotalGSTAdapter;
    /**
     * GST mode matching the checkboxes: 1 for chk_none, 2 for chk_total, 3 for chk_item. It is
     * sent as gst_mode, and SetDefaultItem switches it to 2 during startup.
     */
    int gsttype = 1;
    AppCompatButton btn_addquote;
    LinearLayout ll_totalgst;
    Dialog QuotationRequestDialog;
    Dialog PamentModeDialog;
    List<VoucherTemplate> voucherTemplateList;
    List<Mode> paymentmodes;
    LinearLayout ll_paymentterm;
    ArrayList<CheckListItem> selectpaymenttermlist;
    /**
     * Last line list passed to CountTotalItem, either by an adapter callback or by SetTotalGST;
     * save validation and the voucher_breakdown array read from this list, not from
     * addQuotationItemList.
     */
    List<AddInvoiceItem> selectdatalist;
    /**
     * totalgst is the percentage typed in et_total_gst; counttotalgst is the GST amount derived
     * from it in total mode. ShowItem resets both to zero.
     */
    Double totalgst = 0.0, counttotalgst = 0.0;
    /**
     * Selected positions in voucherTemplateList, paymentmodes and the bank list; -1 means nothing
     * has been picked yet.
     */
    int pos_quotationrequest = -1;
    int pos_paymentmode = -1;
    int pos_selectbank = -1;
    /**
     * Dates kept as yyyy-MM-dd strings, seeded to today in onCreate and replaced by the date
     * picker; quotationdata is also split to derive voucher_year and voucher_month.
     */
    String quotationdata = "";
    String periodfromdata = "";
    String periodtodata = "";
    /**
     * Gives today's date the same yyyy-MM-dd shape the picker produces, so both sources split the
     * same way in getAddQuoteparam.
     */
    public SimpleDateFormat serverdateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Signed total of the line amounts, plus GST in total mode. It can go negative when minus
     * lines outweigh plus lines; the label then shows 0.00.
     */
    Double grandtotal = 0.0;
    String quote_id="";
    private int mYear, mMonth, mDay, mHour, mMinute;
    AutoListAdapter BankAdapter;
    AppCompatTextView et_bank;
    Dialog BankDialog;
    List<Bank> BankList;
    List<AutoTextItem> BankListData;
    List<leadoclistdata> llleaddoclist;
    ApiInterface apiService;
    ProgressDialog progressDialog;
    /**
     * Id of the status document matching the lead's current status. call_leaddoclist fills it
     * asynchronously, and it stays 0 until that lookup succeeds.
     */
    int sd_id;
    AppCompatEditText et_transaction_ref;
    AppCompatEditText et_total_gst;

    /**
     * Re-reads Shared.invoicepaymenttermlist whenever the screen returns to the foreground, such
     * as after the InvoicePaymentTerms screen opened from onClick, so the count label reflects the
     * shared list. On first launch it runs after onCreate, when setPaymentTermData has already
     * filled the list with defaults.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSelectpaymentTerm(Shared.invoicepaymenttermlist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        // startProDialog builds its ProgressDialog on Shared.activity, so this must point at this
        // screen before call_leaddoclist runs.
        Shared.activity = this;
        // An empty quote_id means a fresh invoice; any other value makes SetUpdateData copy lines
        // from Shared.editinvoicedata, and the id is sent back unchanged in the payload.
        quote_id=getIntent().getStringExtra("quote_id");
        Date date = new Date();
        quotationdata = serverdateFormat.format(date);
        periodfromdata = serverdateFormat.format(date);
        periodtodata = serverdateFormat.format(date);
        // Reset so that setPaymentTermData starts from an empty list and the terms are not
        // duplicated across launches.
        Shared.invoicepaymenttermlist = new ArrayList<>();
        // From a quote (LeadQuote hands it over in Shared.editinvoicedata) its lines come first;
        // initview then builds the adapter over them.
        if (!quote_id.equals("")) {
            SetUpdateData();
        }
        initview();
        // Runs after initview because it toggles ll_paymentterm, which initview looks up.
        setPaymentTermData();
        // The status-document lookup runs last; sd_id stays 0 until its callback arrives, so a
        // save made before then sends 0.
        call_leaddoclist();
    }

    /**
     * Copies each quote breakdown line into an AddInvoiceItem, keeping name, rate, quantity, op
     * type and GST percent, with a total of 0 for the adapters to fill in. SetDefaultItem runs
     * afterwards inside initview, so the template's default lines are appended after these and
     * ChangeItemData then zeroes the copied GST percents.
     */
    private void SetUpdateData() {
        for (int i = 0; i < Shared.editinvoicedata.getVoucherBreakdown().size(); i++) {
            String itemname = Shared.editinvoicedata.getVoucherBreakdown().get(i).getBreakdownName();
            double rate = Shared.editinvoicedata.getVoucherBreakdown().get(i).getRate();
            int qty =Shared.editinvoicedata.getVoucherBreakdown().get(i).getQty();
            String optype =Shared.editinvoicedata.getVoucherBreakdown().get(i).getBreakdownOpType();
            double itemgst=Shared.editinvoicedata.getVoucherBreakdown().get(i).getGstPercent();
                AddInvoiceItem item = new AddInvoiceItem();
                item.setItemname(itemname);
                item.setRate(rate);
                item.setQty(qty);
                item.setOptype(optype);
                item.setItemgst(itemgst);
                item.setItemtotal(0.0);
                addQuotationItemList.add(item);
        }
    }

    /**
     * Builds the save_invoice payload from the current selections and the lines in selectdatalist,
     * then passes the JSON text to call_SaveQuote. It needs pos_quotationrequest to index
     * voucherTemplateList and selectdatalist to have been set by CountTotalItem. A JSONException
     * is only printed, and nothing is sent.
     */
    private void getAddQuoteparam() {
        int head_id = voucherTemplateList.get(pos_quotationrequest).getId();
        // -1 marks that no payment mode was picked; it becomes an empty string in the payload
        // instead of a number.
        int mode_id=-1;
        if (pos_paymentmode!=-1){
            mode_id =paymentmodes.get(pos_paymentmode).getId();
        }
        int lead_id =Shared.selectreferraldata.getId();
        String person_id=Shared.selectreferraldata.getSkypeId();
        // quotationdata has the form yyyy-MM-dd, so splitting on the hyphen puts the year in the
        // first part and the two-digit month in the second.
        String[] split = quotationdata.split("\\-");
        String voucher_year=split[0];
        String voucher_month=split[1];
        int is_export =0;
        if(chk_export.isChecked()){
            is_export =1;
        }
        int is_paid=0;
        if(chk_paid.isChecked()){
            is_paid=1;
        }
        // Bank fields stay empty strings when no bank was chosen. pos_selectbank indexes
        // Shared.mastersdata.getBanks() directly, which matches the dialog because getBankList
        // copies that list in the same order.
        String bank_id="";
        String bank_title="";
        if(pos_selectbank!=-1){
            bank_id=""+Shared.mastersdata.getBanks().get(pos_selectbank).getId();
            bank_title=""+Shared.mastersdata.getBanks().get(pos_selectbank).getName();
        }
        String person_title = tv_payer.getText().toString().trim();
        // In total-GST mode grandtotal already includes counttotalgst, so it is taken out to get
        // the pre-GST figure. For example, lines summing 200 at 10 percent give grandtotal 220,
        // counttotalgst 20 and pre_gst_amount 200. In the other modes the two values are equal.
        Double graperamt = grandtotal;
        if(chk_total.isChecked()){
            graperamt=grandtotal-counttotalgst;
        }

        // accumulate on a new key acts like put. Most values are sent as strings through
        // concatenation, but mode_id goes as a number when a mode is set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("id","");
            jsonObject.accumulate("voucher_type", "1");
            jsonObject.accumulate("school_id",Shared.getString("schoolId"));
            jsonObject.accumulate("session_id",Shared.mastersdata.getCurrentSession().getId()+"");
            jsonObject.accumulate("voucher_head_id",head_id+"");
            jsonObject.accumulate("voucher_date",quotationdata+"");
            if(mode_id!=-1){
                jsonObject.accumulate("mode_id",mode_id);
            }else{
                jsonObject.accumulate("mode_id","");
            }
            jsonObject.accumulate("ref",et_transaction_ref.getText().toString().trim()+"");
            jsonObject.accumulate("person_id",person_id+"");
            jsonObject.accumulate("student_id","");
            jsonObject.accumulate("period_from",periodfromdata);
            jsonObject.accumulate("period_to",periodtodata);
            jsonObject.accumulate("total_amount",grandtotal+"");
            jsonObject.accumulate("gst_mode", gsttype+"");
            jsonObject.accumulate("gst_percent", totalgst+"");
            jsonObject.accumulate("gst_amount", counttotalgst+"");
            jsonObject.accumulate("notes","");
            jsonObject.accumulate("quote_id",quote_id+"");
            jsonObject.accumulate("lead_id",lead_id+"");
            jsonObject.accumulate("quote_amount_pending","0");
            jsonObject.accumulate("is_paid",is_paid+"");
            jsonObject.accumulate("is_export", is_export+"");
            jsonObject.accumulate("is_capital", "0");
            jsonObject.accumulate("voucher_year", voucher_year+"");
            jsonObject.accumulate("voucher_month", voucher_month+"");
            jsonObject.accumulate("bank_id", bank_id+"");
            jsonObject.accumulate("bank_title",bank_title+"");
            jsonObject.accumulate("bank_title_old", ""+"");
            jsonObject.accumulate("person_title", person_title+"");
            jsonObject.accumulate("student_title", "");
            jsonObject.accumulate("pre_gst_amount", graperamt+"");
            jsonObject.accumulate("createdby", Shared.getString("appuserId")+"");
            jsonObject.accumulate("sd_id", sd_id+"");

            JSONArray jsonArrayvoucher_breakdown = new JSONArray();
            int headid=voucherTemplateList.get(pos_quotationrequest).getId();
            int headsubtype=voucherTemplateList.get(pos_quotationrequest).getSubType();

            // These variables are declared outside the loop, so in none and total modes itemgst
            // and itemgstamt keep 0.0 and only itemtotal is reassigned.
            Double rate=0.0;
            int qty=0;
            Double itemtotal=0.0;
            Double amount = 0.0;
            Double itemgst = 0.0;
            Double itemgstamt=0.0;
            for (int i = 0; i < selectdatalist.size(); i++) {
                // Per-item mode recomputes the pre-GST amount from rate times quantity and the GST
                // from the line's percent. For example, rate 50, quantity 3 and 10 percent give
                // 150 and 15. The other modes take the adapter-computed itemtotal as the pre-GST
                // amount.
                if(chk_item.isChecked()){
                    rate=(selectdatalist.get(i).getRate());
                    qty=selectdatalist.get(i).getQty();
                    double quantity = qty;
                    itemtotal=rate*quantity;
                    itemgst =selectdatalist.get(i).getItemgst();
                    itemgstamt=itemtotal*itemgst/100;
                }else{
                    itemtotal=(selectdatalist.get(i).getItemtotal());
                }
                // amount is the line total as stored by the adapter, sent next to the recomputed
                // pre_gst_amount.
                amount=selectdatalist.get(i).getItemtotal();

                JSONObject jsonObjectvoucher_breakdown = new JSONObject();
                jsonObjectvoucher_breakdown.accumulate("id", "");
                jsonObjectvoucher_breakdown.accumulate("voucher_id", "");
                // Each line carries the head id and sub type of the selected voucher template.
                jsonObjectvoucher_breakdown.accumulate("head_id", headid+"");
                jsonObjectvoucher_breakdown.accumulate("head_sub_type", headsubtype+"");
                jsonObjectvoucher_breakdown.accumulate("qih", "0");
                jsonObjectvoucher_breakdown.accumulate("breakdown_id", "");
                jsonObjectvoucher_breakdown.accumulate("breakdown_name", selectdatalist.get(i).getItemname()+"");
                jsonObjectvoucher_breakdown.accumulate("breakdown_op_type", selectdatalist.get(i).getOptype()+"");
                jsonObjectvoucher_breakdown.accumulate("rate", selectdatalist.get(i).getRate()+"");
                jsonObjectvoucher_breakdown.accumulate("qty", selectdatalist.get(i).getQty()+"");
                jsonObjectvoucher_breakdown.accumulate("pre_gst_amount", itemtotal+"");
                jsonObjectvoucher_breakdown.accumulate("amount", amount+"");
                jsonObjectvoucher_breakdown.accumulate("gst_percent", itemgst+"");
                jsonObjectvoucher_breakdown.accumulate("gst_amount", itemgstamt+"");
                jsonArrayvoucher_breakdown.put(jsonObjectvoucher_breakdown);
            }
            jsonObject.put("voucher_breakdown", jsonArrayvoucher_breakdown);

            // Payment terms go as an array of the selected term ids, which setPaymentTermData
            // stored as strings; an empty array is sent when none are selected.
            JSONArray jsonArraypayment_terms = new JSONArray();
            if (selectpaymenttermlist!= null) {
                for (int i = 0; i < selectpaymenttermlist.size(); i++) {
                    jsonArraypayment_terms.put(selectpaymenttermlist.get(i).getID());
                }
            }
            jsonObject.put("payment_terms", jsonArraypayment_terms);
            call_SaveQuote(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the master payment terms into checklist items in Shared.invoicepaymenttermlist,
     * pre-selecting those with isDefault equal to 1. It hides the payment term row when the master
     * list is empty. getSelectpaymentTerm reads this same shared list on resume.
     */
    private void setPaymentTermData() {
        for (int i = 0; i < Shared.mastersdata.getPaymentTerms().size(); i++) {
            CheckListItem item = new CheckListItem();
            item.setID(""+Shared.mastersdata.getPaymentTerms().get(i).getId());
            item.setName(Shared.mastersdata.getPaymentTerms().get(i).getName());
            if (Shared.mastersdata.getPaymentTerms().get(i).getIsDefault()==1){
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }
            Shared.invoicepaymenttermlist.add(item);
        }
        if(Shared.invoicepaymenttermlist.size()>0){
            ll_paymentterm.setVisibility(View.VISIBLE);
        }else{
            ll_paymentterm.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds selectpaymenttermlist from the items whose selected flag is set and updates the
     * label. For example, two of five terms selected shows Selected(2), and none selected shows 0.
     */
    private void getSelectpaymentTerm(ArrayList<CheckListItem> invoicepaymenttermlist) {
        selectpaymenttermlist = new ArrayList<>();
        for (int i = 0; i < invoicepaymenttermlist.size(); i++) {
            if (invoicepaymenttermlist.get(i).getSelected()) {
                selectpaymenttermlist.add(invoicepaymenttermlist.get(i));
            }
        }
        if (selectpaymenttermlist.size() > 0) {
            int cou = selectpaymenttermlist.size();
            tv_payment_terms.setText("Selected(" + cou + ")");
        } else {
            tv_payment_terms.setText("0");
        }
    }

    /**
     * Works out the payer name, binds views and listeners, builds the three selection dialogs and
     * loads the default lines. The order matters because SetDefaultItem reads the template list
     * that getQuotationRequest builds.
     */
    private void initview() {
        String contactname="";
        String lastname = Shared.selectreferraldata.getPrimaryContactLastName();
        // When the lead has neither a first nor a last name, the payer falls back to a value
        // stored in Shared under chatname_ plus the lead's getSkypeId value.
        if (Shared.selectreferraldata.getPrimaryContactFirstName().equalsIgnoreCase("") && (lastname == null || lastname.equalsIgnoreCase(""))){
            contactname=Shared.getString("chatname_"+Shared.selectreferraldata.getSkypeId());
        }else{
            contactname=Shared.selectreferraldata.getPrimaryContactFirstName()+" "+Shared.selectreferraldata.getPrimaryContactLastName();
        }

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        tv_header = findViewById(R.id.tv_header);
        tv_header.setText(getResources().getString(R.string.addinvoice));
        rlback = findViewById(R.id.rlback);

        ll_paymentterm = findViewById(R.id.ll_paymentterm);
        tv_quotation_request = findViewById(R.id.tv_quotation_request);
        tv_quotation_date = findViewById(R.id.tv_quotation_date);
        tv_quotation_date.setText(quotationdata);
        tv_payment_mode = findViewById(R.id.tv_payment_mode);

        tv_payer = findViewById(R.id.tv_payer);
        tv_payer.setText(contactname);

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

        // sethinttext_sign appends a red asterisk to mark these as required fields; the save
        // button checks the same three labels.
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
        // getQuotationRequest must run before SetDefaultItem, which reads voucherTemplateList and
        // would fail on a null list.
        getQuotationRequest();
        SetDefaultItem();

        // The watcher is attached after SetDefaultItem, so the clearing and the default 10 written
        // during startup do not trigger SetTotalGST. Later writes, including those from ShowItem
        // and the template dialog, do trigger it.
        et_total_gst.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SetTotalGST();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void afterTextChanged(Editable s) {
            }
        });

        getpaymentmodes();
        getBankList();
        // getBankList handles a null bank list itself, but setautoedittext needs this guard
        // because it loops over the list without checking.
        if (Shared.mastersdata.getBanks() != null){
            setautoedittext();
        }
    }

    /**
     * Copies each bank name into BankListData as an AutoTextItem, in master-list order.
     */
    private void setautoedittext() {
        BankListData = new ArrayList<>();
        for ( int i=0 ; i<Shared.mastersdata.getBanks().size() ; i++)
        {
            AutoTextItem item = new AutoTextItem();
            item.setName(Shared.mastersdata.getBanks().get(i).getName());
            BankListData.add(item);
        }
    }

    /**
     * Appends the selected template's breakdown lines to addQuotationItemList, or adds one blank
     * line when templates, the filtered list or the breakdown are missing or empty. It then
     * switches the screen into total-GST mode at 10 percent. On the first call it selects the
     * first filtered template and shows its name.
     */
    private void SetDefaultItem() {
        if(Shared.mastersdata.getVoucherTemplates() !=null){
            if( voucherTemplateList.size() > 0)
            {
                if(pos_quotationrequest==-1)
                {
                    pos_quotationrequest = 0;
                    tv_quotation_request.setText(voucherTemplateList.get(pos_quotationrequest).getName());
                }
                List<HeadBreakdown> headBreakdown = voucherTemplateList.get(pos_quotationrequest).getHeadBreakdown();

                if(headBreakdown != null)
                {
                    if(headBreakdown.size() > 0)
                    {
                        for (int i = 0; i < headBreakdown.size(); i++) {
                            String breakdown_name = headBreakdown.get(i).getName();
                            // The breakdown amount becomes the line rate with quantity 0, so the
                            // line adds nothing until a quantity is entered, and save validation
                            // rejects quantity 0.
                            double amount = headBreakdown.get(i).getAmount();
                            String breakdown_op_type = headBreakdown.get(i).getOpType();
                            AddInvoiceItem item = new AddInvoiceItem();
                            item.setItemname(breakdown_name);
                            item.setRate(amount);
                            item.setQty(0);
                            item.setOptype(breakdown_op_type);
                            item.setItemgst((double)10);
                            item.setItemtotal(0.0);
                            addQuotationItemList.add(item);
                        }
                    }
                    else
                    {
                        setItem();
                    }
                }
                else
                {
                    setItem();
                }
            }
            else
            {
                setItem();
            }
        }
        else
        {
            setItem();
        }
        // ChangeItemData zeroes totals and GST percents, including the 10 just set on template
        // lines, before ShowItem builds the total-GST adapter.
        ChangeItemData();
        ShowItem(2, chk_total);
        // ShowItem clears et_total_gst and totalgst, so the default rate is written back
        // afterwards. totalgst is also set directly because during startup the text watcher is not
        // attached yet.
        et_total_gst.setText("10");
        totalgst=10.0;
    }

    /**
     * Parses the typed percentage and treats blank or unparsable text as 0; for example, "12.5"
     * gives 12.5 and "abc" gives 0. It then recomputes totals from the total-GST adapter's current
     * lines when that adapter exists.
     */
    private void SetTotalGST() {
        totalgst=0.0;
        if(et_total_gst.getText().toString().trim().equalsIgnoreCase("")){
            totalgst=0.0;
        }else{
            try {
                totalgst=Double.parseDouble(et_total_gst.getText().toString().trim());
            } catch (NumberFormatException e) {
                totalgst=0.0;
            }
        }
        if(QuotationsAddTotalGSTAdapter!=null){
            List<AddInvoiceItem> alldata = QuotationsAddTotalGSTAdapter.getAllItemData();
            CountTotalItem(alldata);
        }
    }

    /**
     * Adds a blank "+" line with zero rate, quantity, GST and total, used when there are no
     * template lines.
     */
    private void setItem() {
        AddInvoiceItem item = new AddInvoiceItem();
        item.setItemname("");
        item.setRate(0.0);
        item.setQty(0);
        item.setOptype("+");
        item.setItemgst(0.0);
        item.setItemtotal(0.0);
        addQuotationItemList.add(item);
    }

    /**
     * Each GST checkbox first clears line totals and GST through ChangeItemData, then rebuilds the
     * list through ShowItem with a new adapter for that mode.
     */
    @Override
    public void onClick(View v) {

        if (v == rlback) {
            finish();
        }
        else if (v == chk_none) {
            ChangeItemData();
            ShowItem(1, chk_none);
        }
        else if (v == chk_total) {
            ChangeItemData();
            ShowItem(2, chk_total);

        }
        else if (v == chk_item) {
            ChangeItemData();
            ShowItem(3, chk_item);
        }
        else if (v == img_additem) {
            AddNewItem();
        }
        else if (v == tv_quotation_request) {
            if(QuotationRequestDialog!=null){
                QuotationRequestDialog.show();
            }
        }
        else if (v == tv_payment_mode) {
            if(PamentModeDialog!=null){
                PamentModeDialog.show();
            }
        }
        else if (v == et_bank) {
            if(BankDialog!=null){
                BankDialog.show();
            }
        }
        else if (v == tv_quotation_date) {
            showdatepiker("quotationdata");
        }
        else if (v == tv_period_form) {
            showdatepiker("periodfromdata");
        }
        else if (v == tv_period_to) {
            showdatepiker("periodtodata");
        }
        else if (v == tv_payment_terms) {
            startActivity(new Intent(this, InvoicePaymentTerms.class));
        }
        else if (v == btn_addquote) {
            // Save checks the template, date and payment mode labels in that order and shows a
            // toast for the first empty one. The lines are checked only after those pass.
            String request = tv_quotation_request.getText().toString().trim();
            Boolean res = true;
            String message = "";
            if (request.equalsIgnoreCase("")) {
                Toast.makeText(AddInvoice.this, "select invoice request", Toast.LENGTH_LONG).show();
            }
            else if (tv_quotation_date.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(this, "select invoice data", Toast.LENGTH_LONG).show();
            }
            else if (tv_payment_mode.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(AddInvoice.this, "select payment mode", Toast.LENGTH_LONG).show();
            }
            else {

                // Lines are checked in order and the loop stops at the first problem, reporting a
                // 1-based line number. For example, a second line with quantity 0 gives "enter
                // item 2 qty". The GST check applies only in per-item mode.
                for (int i=0; i<selectdatalist.size(); i++)
                {
                    if(selectdatalist.get(i).getItemname().toString().equalsIgnoreCase(""))
                    {
                        message = "enter item "+(i+1);
                        res = false;
                        break;
                    }
                    else if(selectdatalist.get(i).getRate().toString().equalsIgnoreCase(""))
                    {
                        message = "enter item "+(i+1)+" rate";
                        res = false;
                        break;
                    }
                    else if(String.valueOf(selectdatalist.get(i).getQty()).toString().equalsIgnoreCase("") || selectdatalist.get(i).getQty()==0)
                    {
                        message = "enter item "+(i+1)+" qty";
                        res = false;
                        break;
                    }
                    else if(chk_item.isChecked() && String.valueOf(selectdatalist.get(i).getItemgst()).toString().equalsIgnoreCase(""))
                    {
                        message = "enter item "+(i+1)+" GST";
                        res = false;
                        break;
                    }
                }
                if(res)
                {
                    // Only when every line passes is the payload built and posted.
                    getAddQuoteparam();
                }
                else
                {
                    Toast.makeText(AddInvoice.this, message, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Resets the GST figures, records the mode, and makes the three checkboxes act as one choice
     * by clearing all of them and checking the one passed in. The total GST row is shown only for
     * mode 2. A fresh adapter for the chosen mode is built over addQuotationItemList, and its list
     * callback runs CountTotalItem.
     */
    private void ShowItem(int gsttype, AppCompatCheckBox chk_type) {
        totalgst=0.0;
        counttotalgst=0.0;
        this.gsttype = gsttype;
        chk_none.setChecked(false);
        chk_total.setChecked(false);
        chk_item.setChecked(false);
        chk_type.setChecked(true);
        ll_totalgst.setVisibility(View.GONE);
        // Once the watcher is attached, clearing this field runs SetTotalGST, which reads 0.
        et_total_gst.setText("");
        if (gsttype == 1) {
            quotationsAddNoneGSTAdapter = new InvoiceAddNoneGSTAdapter(AddInvoice.this, addQuotationItemList, new interfaceInvoiceGstListener() {
                @Override
                public void onItemClick(List<AddInvoiceItem> selectdata) {
                    CountTotalItem(selectdata);
                }

                @Override
                public void onItemClick(View view, int position) {

                }
            });
            rv_itemlist.setAdapter(quotationsAddNoneGSTAdapter);
            quotationsAddNoneGSTAdapter.getReferesgData();
        }
        else if (gsttype == 2) {
            ll_totalgst.setVisibility(View.VISIBLE);
            QuotationsAddTotalGSTAdapter = new InvoiceAddTotalGSTAdapter(AddInvoice.this, addQuotationItemList, new interfaceInvoiceGstListener() {
                @Override
                public void onItemClick(List<AddInvoiceItem> selectdata) {
                    CountTotalItem(selectdata);
                }

                @Override
                public void onItemClick(View view, int position) {

                }
            });
            rv_itemlist.setAdapter(QuotationsAddTotalGSTAdapter);
            QuotationsAddTotalGSTAdapter.getReferesgData();
        }
        else if (gsttype == 3) {
            quotationsAddItemGSTAdapter = new InvoiceAddItemGSTAdapter(AddInvoice.this, addQuotationItemList, new interfaceInvoiceGstListener() {
                @Override
                public void onItemClick(List<AddInvoiceItem> selectdata) {
                    CountTotalItem(selectdata);
                }

                @Override
                public void onItemClick(View view, int position) {

                }
            });
            rv_itemlist.setAdapter(quotationsAddItemGSTAdapter);
            quotationsAddItemGSTAdapter.getReferesgData();
        }
    }

    /**
     * Sets each line's total and GST percent to 0 so amounts from the previous mode do not carry
     * into the new one.
     */
    private void ChangeItemData() {
        for (int i = 0; i < addQuotationItemList.size(); i++) {
            addQuotationItemList.get(i).setItemtotal(0.0);
            addQuotationItemList.get(i).setItemgst(0.0);
        }
    }

    /**
     * Stores the reported list, then sums the line totals by op type: "+" adds, "-" subtracts and
     * any other value is skipped. For example, lines of +300 and -50 give 250.
     */
    private void CountTotalItem(List<AddInvoiceItem> selectdata) {
        selectdatalist = selectdata;
        grandtotal=0.0;
        for(int i=0; i<selectdata.size(); i++)
        {
            if(selectdata.get(i).getOptype().equalsIgnoreCase("+"))
            {
                grandtotal = grandtotal+ selectdata.get(i).getItemtotal();
            }
            else if(selectdata.get(i).getOptype().equalsIgnoreCase("-"))
            {
                grandtotal = grandtotal- selectdata.get(i).getItemtotal();
            }
        }
        // In total mode the pre-GST subtotal is shown first and GST is then applied to it.
        // Continuing the example at 10 percent, GST is 25 and grandtotal becomes 275.
        if (gsttype == 2) {
            counttotalgst=0.0;
            tv_gsttotal_amount.setText(String.format("%.2f", grandtotal));
            if(totalgst != 0)
            {
                counttotalgst = grandtotal*totalgst/100;
            }
            else
            {
                counttotalgst = 0.0;
            }
            grandtotal = grandtotal + counttotalgst;
            tv_total_gst.setText(String.format("%.2f", counttotalgst));
        }
        // Only the label is clamped to 0.00; grandtotal keeps the negative value, and that value
        // is sent in total_amount.
        if(grandtotal<0){
            tv_grand_total.setText("0.00");
        }else{
            tv_grand_total.setText(String.format("%.2f", grandtotal));

        }
    }

    /**
     * Builds the label text followed by an asterisk; start and end bound just the asterisk, so
     * only it turns red.
     */
    private void sethinttext_sign(AppCompatTextView textview, String hinttext) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(hinttext);
        int start = builder.length();
        builder.append("*");
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(builder);
    }

    /**
     * Creates a blank "+" line for the current mode. When that mode's adapter exists, the item is
     * passed to the adapter's AddNewItem. When it does not, an adapter is built over
     * addQuotationItemList and the view cache is sized to the list, so the existing rows are kept
     * rather than recycled.
     */
    private void AddNewItem() {
        AddInvoiceItem item = new AddInvoiceItem();
        item.setItemname("");
        item.setRate(0.0);
        item.setQty(0);
        item.setOptype("+");
        item.setItemgst(0.0);
        item.setItemtotal(0.0);
        if (gsttype == 1) {
            if (quotationsAddNoneGSTAdapter == null) {
                quotationsAddNoneGSTAdapter = new InvoiceAddNoneGSTAdapter(AddInvoice.this, addQuotationItemList, new interfaceInvoiceGstListener() {
                    @Override
                    public void onItemClick(List<AddInvoiceItem> selectdata) {
                        CountTotalItem(selectdata);
                    }

                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
                rv_itemlist.setAdapter(quotationsAddNoneGSTAdapter);
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());
            } else {
                quotationsAddNoneGSTAdapter.AddNewItem(item);
            }
        } else if (gsttype == 2) {
            if (QuotationsAddTotalGSTAdapter == null) {
                QuotationsAddTotalGSTAdapter = new InvoiceAddTotalGSTAdapter(AddInvoice.this, addQuotationItemList, new interfaceInvoiceGstListener() {
                    @Override
                    public void onItemClick(List<AddInvoiceItem> selectdata) {
                        CountTotalItem(selectdata);
                    }

                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
                rv_itemlist.setAdapter(QuotationsAddTotalGSTAdapter);
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());
            } else {
                QuotationsAddTotalGSTAdapter.AddNewItem(item);
            }
        } else if (gsttype == 3) {
            if (quotationsAddItemGSTAdapter == null) {
                quotationsAddItemGSTAdapter = new InvoiceAddItemGSTAdapter(AddInvoice.this, addQuotationItemList, new interfaceInvoiceGstListener() {
                    @Override
                    public void onItemClick(List<AddInvoiceItem> selectdata) {
                        CountTotalItem(selectdata);
                    }

                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
                rv_itemlist.setAdapter(quotationsAddItemGSTAdapter);
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());
            } else {
                quotationsAddItemGSTAdapter.AddNewItem(item);
            }
        }
    }

    /**
     * Keeps only templates whose head type is 1 or 3, in two parallel lists so that a dialog
     * position indexes both the shown name and voucherTemplateList. Back presses and outside taps
     * do not close the dialog; it closes on a pick or on the Cancel button.
     */
    private void getQuotationRequest() {
        voucherTemplateList = new ArrayList<>();
        final List<String> itemlist = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getVoucherTemplates().size(); i++) {

            if (Shared.mastersdata.getVoucherTemplates().get(i).getHeadType() == 1 || Shared.mastersdata.getVoucherTemplates().get(i).getHeadType() == 3) {
                itemlist.add(Shared.mastersdata.getVoucherTemplates().get(i).getName());
                voucherTemplateList.add(Shared.mastersdata.getVoucherTemplates().get(i));
            }

        }

        QuotationRequestDialog = new Dialog(this);
        QuotationRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        QuotationRequestDialog.setCancelable(false);
        QuotationRequestDialog.setContentView(R.layout.listalert);

        TextView tv_title = (TextView) QuotationRequestDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        ListView list = (ListView) QuotationRequestDialog.findViewById(R.id.lv_list);
        list.setAdapter(new ListItemAdapter(AddInvoice.this, itemlist));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Picking the current template again just closes the dialog. Picking a different
                // one discards the current lines, including any copied from a quote, and rebuilds
                // the defaults.
                if (pos_quotationrequest != position) {
                    addQuotationItemList = new ArrayList<>();
                    pos_quotationrequest = position;
                    tv_quotation_request.setText(itemlist.get(position).toString());
                    SetDefaultItem();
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
     * Lists every master payment mode in order; the picked position goes into pos_paymentmode,
     * which getAddQuoteparam uses to read the mode id from paymentmodes.
     */
    private void getpaymentmodes() {
        paymentmodes = new ArrayList<>();
        final List<String> itemlist = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getModes().size(); i++) {
            itemlist.add(Shared.mastersdata.getModes().get(i).getName());
            paymentmodes.add(Shared.mastersdata.getModes().get(i));
        }

        PamentModeDialog = new Dialog(this);
        PamentModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PamentModeDialog.setCancelable(false);
        PamentModeDialog.setContentView(R.layout.listalert);

        TextView tv_title = (TextView) PamentModeDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        ListView list = (ListView) PamentModeDialog.findViewById(R.id.lv_list);
        list.setAdapter(new ListItemAdapter(AddInvoice.this, itemlist));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                pos_paymentmode = position;
                tv_payment_mode.setText(itemlist.get(position).toString());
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

    private void getBankList() {
        BankList = new ArrayList<>();
        final List<String> itemlist = new ArrayList<>();
        // The null check is part of the loop condition, so a missing bank list gives an empty
        // dialog instead of an exception.
        for (int i = 0; Shared.mastersdata.getBanks() != null && i < Shared.mastersdata.getBanks().size(); i++) {
            itemlist.add(Shared.mastersdata.getBanks().get(i).getName());
            BankList.add(Shared.mastersdata.getBanks().get(i));
        }

        BankDialog = new Dialog(this);
        BankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        BankDialog.setCancelable(false);
        BankDialog.setContentView(R.layout.listalert);

        TextView tv_title = (TextView) BankDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        ListView list = (ListView) BankDialog.findViewById(R.id.lv_list);
        list.setAdapter(new ListItemAdapter(AddInvoice.this, itemlist));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position is also used to index Shared.mastersdata.getBanks() in
                // getAddQuoteparam, which works because BankList keeps the master order.
                pos_selectbank = position;
                et_bank.setText(itemlist.get(position).toString());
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
     * type chooses which of the three date fields receives the picked value; a type that matches
     * none changes nothing.
     */
    private void showdatepiker(final String type) {
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        // Picker opens on tomorrow's date; the chosen date is stored as yyyy-MM-dd
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based, hence the +1. For example, month index
                        // 2 and day 7 become the parts 03 and 07 through checkDigit.
                        String setdate = "" + year + "-" + checkDigit((monthOfYear + 1)) + "-" + checkDigit(dayOfMonth);

                        if(type.equalsIgnoreCase("quotationdata")){
                            quotationdata=setdate;
                            tv_quotation_date.setText(quotationdata);
                        }else if(type.equalsIgnoreCase("periodfromdata")){
                            periodfromdata=setdate;
                            tv_period_form.setText(periodfromdata);
                        }else if(type.equalsIgnoreCase("periodtodata")){
                            periodtodata=setdate;
                            tv_period_to.setText(periodtodata);
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    /**
     * Pads values up to 9 with a leading zero: 9 gives "09" and 10 gives "10".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);

    }

    /**
     * Fetches the lead's status documents and looks for one whose status matches the lead's
     * current status. With no match it calls CreateStatusDoc, which calls this method again on
     * success so the new document can be found. A non-200 code or a null body leaves sd_id
     * unchanged.
     */
    private void call_leaddoclist() {
        llleaddoclist = new ArrayList<>();
        startProDialog();
        String leadid=""+Shared.selectreferraldata.getId();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.getleaddoclist("YOUR_API_KEY","api/v1/crm_status_doc",leadid).enqueue(new Callback<List<leadoclistdata>>() {
            @Override
            public void onResponse(Call<List<leadoclistdata>> call, Response<List<leadoclistdata>> response) {
                stopProDialog();
                if(response.code()==200){
                    if (response.body() != null) {
                        llleaddoclist = response.body();
                        Boolean dataisthere=false;
                        int matchpos=0;
                        // The lead's status is compared with each entry's status ignoring case,
                        // and the first match wins.
                        for (int i=0 ; i< llleaddoclist.size() ; i++)
                        {
                            if(Shared.selectreferraldata.getLeadStatus().equalsIgnoreCase(llleaddoclist.get(i).getStatus())){
                                dataisthere=true;
                                matchpos=i;
                                break;
                            }
                        }
                        if (dataisthere){
                            // sd_id is read from the entry whose status matched.
                            sd_id=llleaddoclist.get(matchpos).getId();
                        }else{
                            // CreateStatusDoc starts the spinner again before the lookup repeats.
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
     * Posts a multipart form that creates a status document for the lead's current status, with an
     * empty id and URL, the text None and no files. On a 200 the spinner is left up because
     * call_leaddoclist reuses it and stops it when the repeated lookup answers.
     */
    private void CreateStatusDoc() {
        String leadId=""+Shared.selectreferraldata.getId();
        String status=""+Shared.selectreferraldata.getLeadStatus();
        ArrayList<MultipartBody.Part> listimage=new ArrayList<>();
        RequestBody partappuserId=createPartFromString(Shared.getString("appuserId"));
        RequestBody partId=createPartFromString("");
        RequestBody partLeadId=createPartFromString(""+leadId);
        RequestBody partStatus=createPartFromString(status);
        RequestBody partDocText=createPartFromString("None");
        RequestBody partDocUrl=createPartFromString("");
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.uploadstatusdoc("YOUR_API_KEY","api/v1/crm_status_doc",partappuserId,partId,partLeadId,partStatus,partDocText,partDocUrl,listimage).enqueue(new Callback<addnewdocdata>() {
            @Override
            public void onResponse(Call<addnewdocdata> call, Response<addnewdocdata> response) {
                // On success the list is fetched again, and that fetch picks up the created
                // document's id.
                if(response.code()==200){
                    call_leaddoclist();
                }else{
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
     * Wraps a plain string as a form-data request body for the multipart parts.
     */
    private RequestBody createPartFromString(String string) {
        return RequestBody.create(MultipartBody.FORM, string);
    }

    /**
     * Creates the dialog once on Shared.activity and reuses it afterwards, showing it only if it
     * is not already visible, so the chained create-then-reload calls do not stack dialogs.
     */
    public void startProDialog() {
        if (progressDialog != null){
            if(!progressDialog.isShowing()){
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
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Posts the JSON text to the save_invoice endpoint. On 200 it sets Shared.addnewQuote and
     * closes the screen. Other codes and failures only hide the spinner, leaving the form as it
     * was with no message.
     */
    private void call_SaveQuote(String data) {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.SaveQuote("YOUR_API_KEY","/api/v1/exp_qi/save_invoice", data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                stopProDialog();
                if (response.code()==200){
                    Shared.addnewQuote =true;
                    finish();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
            }
        });
    }

}
