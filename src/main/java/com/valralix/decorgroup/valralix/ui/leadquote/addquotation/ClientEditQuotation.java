/*
 * Edits an existing quotation for the lead held in Shared. It fills the form from the first quote
 * in Shared.appleaddata and posts the edited quote back as a JSON string. onCreate seeds the three
 * dates with today, binds the views and builds the quotation request, payment mode and bank
 * pickers from Shared.mastersdata. It then copies the saved breakdown rows into
 * addQuotationItemList and starts a lookup of the lead's status document, whose id becomes sd_id.
 * The GST checkboxes bind one of three adapters over that same row list, and their listener calls
 * CountTotalItem, which keeps selectdatalist, grandtotal and counttotalgst up to date. The save
 * button checks those rows, getAddQuoteparam turns the form into JSON, and call_SaveQuote closes
 * the screen when the server replies 200.
 */
package com.valralix.decorgroup.valralix.ui.leadquote.addquotation;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata.ClientQuotationData;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.leadoclistdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.VoucherBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.Bank;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.Mode;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.PaymentTerm;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.VoucherTemplate;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.interfaceGstListener;
import com.valralix.decorgroup.valralix.ui.leadquote.QuotationPaymentTerms;
import com.valralix.decorgroup.valralix.ui.leadquote.adapter.AutoListAdapter;
import com.valralix.decorgroup.valralix.ui.leadquote.adapter.ListItemAdapter;
import com.valralix.decorgroup.valralix.ui.leadquote.adapter.QuotationsAddItemGSTAdapter;
import com.valralix.decorgroup.valralix.ui.leadquote.adapter.QuotationsAddNoneGSTAdapter;
import com.valralix.decorgroup.valralix.ui.leadquote.adapter.QuotationsAddTotalGSTAdapter;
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
 * A single listener handles every tap. onClick compares the tapped view with each registered field
 * in turn, so a new clickable view must be registered in initview and also matched in onClick
 * before it does anything.
 */
public class ClientEditQuotation extends AppCompatActivity implements View.OnClickListener {

    TextView tv_header;
    RelativeLayout rlback;
    /**
     * Created on first use by startProDialog and reused by every later network call, so only one
     * spinner is ever attached to this screen.
     */
    ProgressDialog progressDialog;
    LinearLayout ll_paymentterm,ll_totalgst;
    AppCompatTextView tv_quotation_request,tv_quotation_date,
            tv_payment_mode,tv_payer,tv_grand_total,tv_payment_terms,
            tv_period_to,tv_period_form,tv_total_gst,
            tv_gsttotal_amount, et_bank,tv_header_quotation_request,
            tv_header_quotation_date,tv_header_payment_mode;
    AppCompatEditText et_transaction_ref,et_total_gst;

    AppCompatButton btn_addquote;
    AppCompatCheckBox chk_none,chk_total,chk_item,chk_export;
    ArrayList<CheckListItem> selectpaymenttermlist;
    AppCompatImageView img_additem;
    RecyclerView rv_itemlist;
    LinearLayoutManager linearLayoutManager;
    /**
     * Each dialog is built once by the helpers that initview calls. A tap only shows it, and
     * onClick shows a dialog only when its field is non-null.
     */
    Dialog QuotationRequestDialog, PamentModeDialog,BankDialog;
    List<leadoclistdata> llleaddoclist;
    List<VoucherTemplate> voucherTemplateList;
    List<Mode> paymentmodes;
    List<Bank> BankList;
    /**
     * Rows shared by reference with whichever GST adapter is bound. SetUpdateData fills the list
     * from the saved quote. Choosing a different quotation request replaces it with a new list
     * holding one blank row.
     */
    List<AddInvoiceItem> addQuotationItemList = new ArrayList<AddInvoiceItem>();
    QuotationsAddNoneGSTAdapter quotationsAddNoneGSTAdapter;
    QuotationsAddTotalGSTAdapter QuotationsAddTotalGSTAdapter;
    QuotationsAddItemGSTAdapter quotationsAddItemGSTAdapter;
    /**
     * Current GST mode, sent as gst_mode. Value 1 goes with chk_none, 2 with chk_total (one
     * percentage over the sum) and 3 with chk_item (a percentage per row). ShowItem keeps this
     * value and the checked box in step.
     */
    int gsttype=1;
    /**
     * totalgst is the percentage typed into et_total_gst, and counttotalgst is the GST amount
     * CountTotalItem derives from it in mode 2. ShowItem resets both to 0 on every mode change.
     */
    Double totalgst=0.0,counttotalgst=0.0;
    ApiInterface apiService;
    /**
     * mYear, mMonth and mDay hold only the picker's starting date, which showdatepiker sets just
     * before it builds the dialog.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Latest row list handed over by an adapter callback through CountTotalItem. It is null until
     * the first callback, and both the save validation and getAddQuoteparam read it.
     */
    List<AddInvoiceItem> selectdatalist;
    /**
     * A position of -1 means nothing has been picked. pos_selectbank indexes the master bank list,
     * pos_quotationrequest indexes voucherTemplateList and pos_paymentmode indexes paymentmodes.
     * sd_id is set by call_leaddoclist.
     */
    int pos_selectbank=-1,pos_quotationrequest=-1, pos_paymentmode=-1,sd_id;
    /**
     * Dates are kept as yyyy-MM-dd strings. bankoldname keeps the bank name matched from the saved
     * quote in getBankList and is sent as bank_title_old even after the user picks a different
     * bank.
     */
    String quotationdata="",periodfromdata="",periodtodata="",bankoldname="";
    AutoListAdapter BankAdapter;
    List<AutoTextItem> BankListData;
    private AutoTextItem selectedbank;
    /**
     * Pattern used for today's date in onCreate. showdatepiker builds the same shape, so
     * getAddQuoteparam can always split a date on "-" into year and month.
     */
    public SimpleDateFormat serverdateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Signed sum of the row totals, plus the total GST amount in mode 2. It is sent as
     * total_amount.
     */
    Double grandtotal=0.0;
    @Override
    protected void onResume() {
        // Runs after onCreate and again whenever the screen comes back from QuotationPaymentTerms.
        // It recounts the checked terms in Shared.paymenttermlist, so choices made on that screen
        // appear here. On first start every term is unchecked and the label reads "0".
        super.onResume();
        getSelectpaymentTerm(Shared.paymenttermlist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quotation);

        // startProDialog builds its dialog on Shared.activity, so this has to be set before
        // call_leaddoclist runs below.
        Shared.activity=ClientEditQuotation.this;

        Date date=new Date();


        // The three dates are set before initview because initview writes them into their text
        // views.
        quotationdata=serverdateFormat.format(date);
        periodfromdata=serverdateFormat.format(date);
        periodtodata=serverdateFormat.format(date);

        // Reset before setPaymentTermData, which only appends to the list. Without the reset,
        // terms from an earlier screen would remain and be counted again in onResume.
        Shared.paymenttermlist=new ArrayList<>();
        initview();
        // Runs after initview because it writes into views that initview binds. initview's
        // getQuotationRequest may already have replaced addQuotationItemList, and the saved rows
        // are appended to whatever list is current at that point.
        SetUpdateData();
        setPaymentTermData();
        // Shows the progress dialog until the status document lookup ends, one way or another.
        call_leaddoclist();
    }

    private void SetUpdateData() {

        // Only the first quote in Shared.appleaddata is ever read. Its reference prefills the
        // editable ref field.
        String refno=Shared.appleaddata.getQuotes().get(0).getRef();
        et_transaction_ref.setText(refno);

        // An export flag of 0 clears the box; any other value checks it. getAddQuoteparam reads
        // the box back as 0 or 1.
        if(Shared.appleaddata.getQuotes().get(0).getIsExport()==0){
            chk_export.setChecked(false);
        }
        else {
            chk_export.setChecked(true);
        }

        int gstMode=Shared.appleaddata.getQuotes().get(0).getGstMode();

        // Each saved breakdown row becomes a new AddInvoiceItem with its name, rate, quantity, op
        // type and GST percent. Its total starts at 0, so grandtotal stays 0 until an adapter
        // reports rows back through CountTotalItem.
        for (int i=0; i<Shared.appleaddata.getQuotes().get(0).getVoucherBreakdown().size(); i++){
            String itemName=Shared.appleaddata.getQuotes().get(0).getVoucherBreakdown().get(i).getBreakdownName();
            double rate=Shared.appleaddata.getQuotes().get(0).getVoucherBreakdown().get(i).getRate();
            int qty=Shared.appleaddata.getQuotes().get(0).getVoucherBreakdown().get(i).getQty();
            String opType=Shared.appleaddata.getQuotes().get(0).getVoucherBreakdown().get(i).getBreakdownOpType();
            double gst=Shared.appleaddata.getQuotes().get(0).getVoucherBreakdown().get(i).getGstPercent();

            AddInvoiceItem add=new AddInvoiceItem();
            add.setItemname(itemName);
            add.setRate(rate);
            add.setQty(qty);
            add.setOptype(opType);
            add.setItemgst(gst);
            add.setItemtotal(0.0);


            addQuotationItemList.add(add);
        }

        // The saved gst_mode picks the adapter and checkbox. In mode 2 the percentage is written
        // after ShowItem, because ShowItem clears et_total_gst. That setText fires the
        // TextWatcher, which parses the value and recalculates. A mode outside 1 to 3 binds
        // nothing here.
        if(gstMode==1){
            ShowItem(1, chk_none);
        }
        else if(gstMode==2){
            ShowItem(2, chk_total);
            et_total_gst.setText(""+Shared.appleaddata.getQuotes().get(0).getGstPercent());
        }
        else if(gstMode== 3){
            ShowItem(3, chk_item);
        }




    }

    private void getAddQuoteparam() {

        // Both positions index lists built in initview. mode_id stays -1 when no payment mode was
        // matched or picked, and it is then sent as an empty string.
        int voucher_head_id = voucherTemplateList.get(pos_quotationrequest).getId();
        int mode_id = -1;
        if (pos_paymentmode != -1) {
            mode_id = paymentmodes.get(pos_paymentmode).getId();
        }


        int lead_id = Shared.selectreferraldata.getId();
        String chat_id = Shared.selectreferraldata.getSkypeId();
        double pre_gst_amount = Double.valueOf(0);
        int isexport = 0;
        // quotationdata is yyyy-MM-dd, so part 0 is the year and part 1 the month. They go out as
        // voucher_year and voucher_month.
        String[] separated = quotationdata.split("-");

        String quotation_voucher_year = separated[0];
        String quotation_voucher_month = separated[1];

        if (chk_export.isChecked()) {
            isexport = 1;
        }

        String bankId = "";
        String bankName = "";
        // The position from the bank dialog is used directly on the master bank list. getBankList
        // fills the dialog in the same order, so the two lists line up. With no bank chosen, both
        // id and title are sent as empty strings.
        if (pos_selectbank != -1) {
            bankId = "" + Shared.mastersdata.getBanks().get(pos_selectbank).getId();
            bankName = "" + Shared.mastersdata.getBanks().get(pos_selectbank).getName();
        }

        String oldbankName=bankoldname;
        String person_title = tv_payer.getText().toString().trim();
        String student_title = "";
        // Worked example in total mode: rows summing to 800 at 18% give counttotalgst 144 and
        // grandtotal 944, so pre_gst_amount is 944 - 144 = 800. In the other modes it is the whole
        // grandtotal.
        pre_gst_amount = grandtotal;

        if (chk_total.isChecked()) {
            pre_gst_amount = grandtotal - counttotalgst;
        }

        // accumulate on a key not yet present stores the value like put. Nearly every value is
        // turned into a string by concatenating with "", except mode_id, which is sent as a number
        // when one is chosen.
        JSONObject jsonObject = new JSONObject();
        try {

            // The existing quote's id and quote_id are sent back, and voucher_type is fixed at
            // "3".
            jsonObject.accumulate("id", ""+Shared.appleaddata.getQuotes().get(0).getId());
            jsonObject.accumulate("voucher_type", "3");
            jsonObject.accumulate("school_id", Shared.getString("schoolId"));
            jsonObject.accumulate("session_id", ""+Shared.mastersdata.getCurrentSession().getId());
            jsonObject.accumulate("voucher_head_id", "" + voucher_head_id);
            jsonObject.accumulate("voucher_date", "" + quotationdata);
            if(mode_id!=-1)
                jsonObject.accumulate("mode_id", mode_id);
            else
                jsonObject.accumulate("mode_id", "");
            jsonObject.accumulate("ref", "" + et_transaction_ref.getText().toString().trim());
            jsonObject.accumulate("person_id", "" + chat_id);
            jsonObject.accumulate("student_id", "");
            jsonObject.accumulate("period_from", periodfromdata);
            jsonObject.accumulate("period_to", periodtodata);
            jsonObject.accumulate("total_amount", "" + grandtotal);
            jsonObject.accumulate("gst_mode", "" + gsttype);
            jsonObject.accumulate("gst_percent", "" + totalgst);
            jsonObject.accumulate("gst_amount", "" + counttotalgst);
            jsonObject.accumulate("notes", "");
            jsonObject.accumulate("quote_id", ""+Shared.appleaddata.getQuotes().get(0).getQuoteId());
            jsonObject.accumulate("lead_id", "" + lead_id);
            jsonObject.accumulate("quote_amount_pending", "0");
            jsonObject.accumulate("is_paid", "0");
            jsonObject.accumulate("is_export", "" + isexport);
            jsonObject.accumulate("is_capital", "0");
            jsonObject.accumulate("voucher_year", "" + quotation_voucher_year);
            jsonObject.accumulate("voucher_month", "" + quotation_voucher_month);
            jsonObject.accumulate("bank_id", "" + bankId);
            jsonObject.accumulate("bank_title", "" + bankName);
            jsonObject.accumulate("bank_title_old", "" + oldbankName);
            jsonObject.accumulate("person_title", "" + person_title);
            jsonObject.accumulate("student_title", "" + student_title);
            jsonObject.accumulate("pre_gst_amount", "" + pre_gst_amount);
            jsonObject.accumulate("createdby", "" + Shared.getString("appuserId"));
            jsonObject.accumulate("sd_id", "" + sd_id);


            JSONArray jsonArray = new JSONArray();

            Double opening_cih = Double.valueOf(0);
            Double closing_cih = Double.valueOf(0);
            Double total_debit = Double.valueOf(0);
            Double total_credit = Double.valueOf(0);

            // Every row gets the same head id and sub type, taken from the quotation request
            // template picked in the dialog.
            int head_id=voucherTemplateList.get(pos_quotationrequest).getId();
            int head_sub_type=voucherTemplateList.get(pos_quotationrequest).getSubType();


            // Row amounts depend on the mode. In per-item mode, rate 250 and qty 4 give a pre-GST
            // amount of 1000, and 18% of that gives 180 GST. In the other modes the pre-GST amount
            // is the row total from the adapter, and both the GST percent and GST amount stay 0.
            for (int i =0; i<selectdatalist.size(); i++) {
                Double rate = Double.valueOf(0);
                int qty = 0;
                Double itemamount = Double.valueOf(0);
                Double itemgstprercentage = Double.valueOf(0);
                Double itemgstamount = Double.valueOf(0);

                if(chk_item.isChecked()){
                    rate = selectdatalist.get(i).getRate();
                    qty = selectdatalist.get(i).getQty();
                    itemamount = rate * qty;
                    itemgstprercentage = selectdatalist.get(i).getItemgst();
                    itemgstamount = (itemamount * itemgstprercentage) / 100;

                } else {
                    itemamount = selectdatalist.get(i).getItemtotal();
                }


                // amount is always the adapter's row total, whatever the mode. rate and qty are
                // sent as stored on the row.
                Double itemtotal = selectdatalist.get(i).getItemtotal();

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.accumulate("id", "");
                jsonObject2.accumulate("voucher_id", "");
                jsonObject2.accumulate("head_id", "" + head_id);
                jsonObject2.accumulate("head_sub_type", ""+head_sub_type);
                jsonObject2.accumulate("qih", "0");
                jsonObject2.accumulate("breakdown_id", "");
                jsonObject2.accumulate("breakdown_name", "" + selectdatalist.get(i).getItemname());
                jsonObject2.accumulate("breakdown_op_type", "" + selectdatalist.get(i).getOptype());
                jsonObject2.accumulate("rate", "" + selectdatalist.get(i).getRate());
                jsonObject2.accumulate("qty", "" + selectdatalist.get(i).getQty());
                jsonObject2.accumulate("pre_gst_amount", "" + itemamount);
                jsonObject2.accumulate("amount", "" + itemtotal);
                jsonObject2.accumulate("gst_percent", "" + itemgstprercentage);
                jsonObject2.accumulate("gst_amount", "" + itemgstamount);
                jsonArray.put(jsonObject2);
            }


            jsonObject.put("voucher_breakdown", jsonArray);

            JSONArray jsonArray2 = new JSONArray();
            // selectpaymenttermlist is rebuilt in onResume. Only the ids of the checked terms are
            // sent, as the strings set in setPaymentTermData. With none checked, the array is
            // empty.
            if (selectpaymenttermlist != null) {
                for (int j = 0; j < selectpaymenttermlist.size(); j++) {
                    jsonArray2.put(selectpaymenttermlist.get(j).getID());
                }
            }

            jsonObject.put("payment_terms", jsonArray2);

            call_SaveQuote(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Adds one unchecked CheckListItem per master payment term, with its id stored as a string, to
     * Shared.paymenttermlist. The terms section is hidden when the master list is empty, so the
     * terms screen can't be opened.
     */
    private void setPaymentTermData() {

        Boolean model =false;
        for(int p = 0; p<Shared.mastersdata.getPaymentTerms().size(); p++){
            CheckListItem modelItem =new CheckListItem();
            modelItem.setID(""+Shared.mastersdata.getPaymentTerms().get(p).getId());
            modelItem.setName(Shared.mastersdata.getPaymentTerms().get(p).getName());
            modelItem.setSelected(false);
            Shared.paymenttermlist.add(modelItem);

        }


        if(Shared.paymenttermlist.size()>0){
            ll_paymentterm.setVisibility(View.VISIBLE);
        }
        else {
            ll_paymentterm.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps only the checked items. For example, three checked terms give the label "Selected(3)",
     * and none gives "0".
     */
    private void getSelectpaymentTerm(ArrayList<CheckListItem> paymentlist) {
        selectpaymenttermlist=new ArrayList<>();
        for(int i=0; i < paymentlist.size(); i++){
            if(paymentlist.get(i).getSelected()){
                selectpaymenttermlist.add(paymentlist.get(i));
            }
        }
        if(selectpaymenttermlist.size()>0){
            int totalselect=selectpaymenttermlist.size();
            tv_payment_terms.setText("Selected("+totalselect+")");
        }
        else {
            tv_payment_terms.setText("0");
        }
    }

    private void initview() {

        // set Data

        String paybyname="";

        // When the first and last names are both empty, the payer name falls back to the stored
        // chat name keyed by the lead's Skype id.
        if(Shared.selectreferraldata.getPrimaryContactFirstName().equalsIgnoreCase("")&&Shared.selectreferraldata.getPrimaryContactLastName().equalsIgnoreCase("")){
            paybyname = Shared.getString("chatname_" + Shared.selectreferraldata.getSkypeId());
        }
        else {
            // Otherwise the payer name is the first and last name joined by one space.
            paybyname = Shared.selectreferraldata.getPrimaryContactFirstName()+" "+Shared.selectreferraldata.getPrimaryContactLastName();
        }


        // init
        linearLayoutManager = new LinearLayoutManager(this);
        // Rows are laid out vertically.
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText(getResources().getString(R.string.editquotation));
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        ll_paymentterm = (LinearLayout) findViewById(R.id.ll_paymentterm);
        tv_quotation_request = (AppCompatTextView) findViewById(R.id.tv_quotation_request);
        tv_quotation_date = (AppCompatTextView) findViewById(R.id.tv_quotation_date);
        tv_quotation_date.setText(quotationdata);
        tv_payment_mode = (AppCompatTextView) findViewById(R.id.tv_payment_mode);
        tv_payer = (AppCompatTextView) findViewById(R.id.tv_payer);
        tv_payer.setText(paybyname);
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

        // Only the quotation request and date headers get the red required mark. These are the two
        // fields the save button checks before it looks at the rows.
        sethinttext_sign(tv_header_quotation_request, getResources().getString(R.string.quotation_request) + " ");
        sethinttext_sign( tv_header_quotation_date, getResources().getString(R.string.quotation_date) + " ");

        rv_itemlist = (RecyclerView) findViewById(R.id.rv_itemlist);
        rv_itemlist.setLayoutManager(linearLayoutManager);

        // setListener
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

        // Every edit reparses the percentage through SetTotalGST. ShowItem's setText("") also
        // fires this watcher, which brings totalgst back to 0.
        et_total_gst.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SetTotalGST();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Built only after all views are bound, because these helpers write into text views and
        // set the pos_ fields from the saved quote. getQuotationRequest may also replace the row
        // list and bind an adapter.
        getQuotationRequest();
        getpaymentmodes();
        getBankList();

        // The bank name list is built only when the master data has a bank list.
        if(Shared.mastersdata.getBanks()!=null){
            setautoedittext();
        }
    }

    /**
     * Builds name-only AutoTextItems in master order, one for each bank.
     */
    private void setautoedittext() {
        BankListData=new ArrayList<>();
        for(int i=0;i<Shared.mastersdata.getBanks().size();i++){
            AutoTextItem autoitem=new AutoTextItem();
            autoitem.setName(Shared.mastersdata.getBanks().get(i).getName());
            BankListData.add(autoitem);
        }


    }

    /**
     * Blank or unparsable input counts as 0. For example "18" gives 18.0 and "1a" gives 0. The
     * totals are recalculated only once a total-GST adapter exists, using all of its rows.
     */
    private void SetTotalGST() {
        totalgst = 0.0;
        if(et_total_gst.getText().toString().trim().equalsIgnoreCase("")){
            totalgst = 0.0;
        }
        else {
            try {
                totalgst = Double.parseDouble(et_total_gst.getText().toString().trim());
            } catch (NumberFormatException e) {
                totalgst = 0.0;
            }
        }
        if(QuotationsAddTotalGSTAdapter!=null){
            CountTotalItem(QuotationsAddTotalGSTAdapter.getAllItemData());
        }
    }

    /**
     * Appends a blank "+" row to the list without notifying any adapter. Each caller binds a fresh
     * adapter right afterwards through ShowItem.
     */
    private void setItem() {

        AddInvoiceItem additem=new AddInvoiceItem();
        additem.setItemname("");
        additem.setRate(0.0);
        additem.setQty(0);
        additem.setOptype("+");
        additem.setItemgst(0.0);
        additem.setItemtotal(0.0);
        addQuotationItemList.add(additem);

    }


    @Override
    public void onClick(View v) {
        if (v == rlback) {
            // Closes the screen without saving.
            finish();
        } else if (v == chk_none) {
            // Before a mode switch, every row's total and GST are zeroed so that amounts computed
            // under the old mode don't carry over. Tapping the mode that is already active still
            // zeroes the rows and rebinds.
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
            // Each date field passes its own key, which tells the picker callback which field and
            // text view to update.
            showdatepiker("quotationdata");
        } else if (v == tv_period_form) {
            showdatepiker("periodfromdata");
        } else if (v == tv_period_to) {
            showdatepiker("periodtodata");
        } else if (v == tv_payment_terms) {
            // Terms are chosen on another screen through Shared.paymenttermlist, and onResume
            // reads the selection back when this screen returns.
            startActivity(new Intent(ClientEditQuotation.this, QuotationPaymentTerms.class));
        } else if (v == btn_addquote) {
            // Checks run in this order: quotation request, date, then each row. The first failing
            // row stops the loop, and its message counts rows from 1, so a blank name on the
            // second row gives "enter item 2".
            String msg = "";
            Boolean isvalidate=true;
            String qquotation_request=tv_quotation_request.getText().toString().trim();
            if(qquotation_request.equalsIgnoreCase("")){
                Toast.makeText(ClientEditQuotation.this, "select quotation request", Toast.LENGTH_LONG).show();
            }
            else {
                String amountdate=tv_quotation_date.getText().toString().trim();
                if(amountdate.equalsIgnoreCase("")){
                    Toast.makeText(ClientEditQuotation.this, "select quotation data", Toast.LENGTH_LONG).show();
                }
                else {

                    for(int i=0; i<selectdatalist.size(); i++){
                        String name=selectdatalist.get(i).getItemname().toString();
                        if(name.equalsIgnoreCase("")){
                            isvalidate=false;
                            msg="enter item "+(i+1);
                            break;
                        }

                        String rate=selectdatalist.get(i).getRate().toString();
                        if(rate.equalsIgnoreCase("")){
                            isvalidate=false;
                            msg="enter item "+(i+1)+" rate";
                            break;
                        }

                        String qty=String.valueOf(selectdatalist.get(i).getQty()).toString();
                        // A quantity of 0 counts as missing.
                        if(qty.equalsIgnoreCase("")||selectdatalist.get(i).getQty()==0){
                            isvalidate=false;
                            msg="enter item "+(i+1)+" qty";
                            break;
                        }

                        // A row's GST is checked only in per-item mode, the only mode in which
                        // getAddQuoteparam sends it.
                        if(chk_item.isChecked()) {
                            String gst = String.valueOf(selectdatalist.get(i).getItemgst()).toString();
                            if (gst.equalsIgnoreCase("")) {
                                isvalidate = false;
                                msg = "enter item " + (i + 1) + " GST";
                                break;
                            }
                        }
                    }
                    if(isvalidate==true){
                        getAddQuoteparam();
                    }
                    else {
                        Toast.makeText(ClientEditQuotation.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Acts like a radio group: all three boxes are cleared and only chk is checked. Each call
     * builds a new adapter over the same addQuotationItemList, binds it, and then calls
     * getReferesgData on it.
     */
    private void ShowItem(int GSTTYPE, AppCompatCheckBox chk) {
        totalgst = 0.0;
        counttotalgst = 0.0;
        gsttype = GSTTYPE;
        chk_none.setChecked(false);
        chk_total.setChecked(false);
        chk_item.setChecked(false);
        chk.setChecked(true);

        // The total GST box is hidden and cleared for every mode and shown again only in mode 2.
        // Clearing it fires the TextWatcher.
        ll_totalgst.setVisibility(View.GONE);
        et_total_gst.setText("");

        if (GSTTYPE == 1) {

            quotationsAddNoneGSTAdapter = new QuotationsAddNoneGSTAdapter(ClientEditQuotation.this, addQuotationItemList, new interfaceGstListener() {
                @Override
                public void onItemClick(List< AddInvoiceItem> selectmail) {
                    CountTotalItem(selectmail);
                }

                @Override
                public void onItemClick(View v, int pos) {

                }
            });

            rv_itemlist.setAdapter(quotationsAddNoneGSTAdapter);
            quotationsAddNoneGSTAdapter.getReferesgData();

        } else if (GSTTYPE == 2) {

            ll_totalgst.setVisibility(View.VISIBLE);


            QuotationsAddTotalGSTAdapter = new QuotationsAddTotalGSTAdapter(ClientEditQuotation.this, addQuotationItemList, new interfaceGstListener() {
                @Override
                public void onItemClick(List< AddInvoiceItem> selectmail) {
                    CountTotalItem(selectmail);
                }

                @Override
                public void onItemClick(View v, int pos) {

                }
            });

            rv_itemlist.setAdapter(QuotationsAddTotalGSTAdapter);
            QuotationsAddTotalGSTAdapter.getReferesgData();


        } else if (GSTTYPE == 3) {

            quotationsAddItemGSTAdapter = new QuotationsAddItemGSTAdapter(ClientEditQuotation.this, addQuotationItemList, new interfaceGstListener() {
                @Override
                public void onItemClick(List< AddInvoiceItem> selectmail) {
                    CountTotalItem(selectmail);
                }

                @Override
                public void onItemClick(View v, int pos) {

                }
            });

            rv_itemlist.setAdapter(quotationsAddItemGSTAdapter);
            quotationsAddItemGSTAdapter.getReferesgData();

        }
    }

    /**
     * Zeroes the total and GST on every row. Names, rates, quantities and op types are kept, so
     * the rows can be recalculated under the new mode.
     */
    private void ChangeItemData() {
        for (int i = 0; i < addQuotationItemList.size(); i++) {
            addQuotationItemList.get(i).setItemtotal(0.0);
            addQuotationItemList.get(i).setItemgst(0.0);
        }
    }

    /**
     * Also stores the list it is given as selectdatalist, which the save button and
     * getAddQuoteparam read. For example, a "+" row of 1000 and a "-" row of 200 give a grandtotal
     * of 800.
     */
    private void CountTotalItem(List< AddInvoiceItem> itemlist) {

        selectdatalist = itemlist;

        grandtotal = 0.0;
        for (int i = 0; i < itemlist.size(); i++) {
            // The op type is compared case-insensitively. "+" adds the row total, "-" subtracts
            // it, and any other value leaves the sum unchanged.
            if (itemlist.get(i).getOptype().equalsIgnoreCase("+")) {
                grandtotal+=itemlist.get(i).getItemtotal();
            }
            else if (itemlist.get(i).getOptype().equalsIgnoreCase("-")) {
                grandtotal-=itemlist.get(i).getItemtotal();
            }
        }

        // In mode 2, for example, a sum of 800 at totalgst 18 shows 800.00 as the pre-GST amount
        // and 144.00 as the GST, and grandtotal becomes 944. With a percentage of 0 the GST amount
        // is 0.
        if(gsttype==2){
            counttotalgst = 0.0;
            tv_gsttotal_amount.setText(String.format("%.2f",grandtotal));
            if(totalgst!=0.0){

                counttotalgst=(grandtotal*totalgst)/100;
            }
            else {
                counttotalgst=0.0;
            }
            grandtotal=grandtotal+counttotalgst;
            tv_total_gst.setText(String.format("%.2f",counttotalgst));
        }
        // A negative result is displayed as 0.00, but grandtotal itself keeps its signed value.
        if(grandtotal<0){
            tv_grand_total.setText("0.00");
        }
        else {
            tv_grand_total.setText(String.format("%.2f",grandtotal));
        }
    }

    /**
     * The span starts at the length before the "*" is appended and ends at the length after, so
     * exactly that one character is coloured red. SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from
     * spreading to text inserted at either edge.
     */
    private void sethinttext_sign(AppCompatTextView editText, String simplestr) {
        SpannableStringBuilder str = new SpannableStringBuilder();
        str.append(simplestr);
        int strSignStart = str.length();
        str.append("*");
        int strSignEnd = str.length();
        str.setSpan(new ForegroundColorSpan(Color.RED), strSignStart, strSignEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setText(str);
    }
    /**
     * Builds a blank "+" row. If an adapter for the current mode exists, the row goes to it
     * through its own AddNewItem. Otherwise an adapter for the mode is created and bound, and the
     * view cache is sized to the current row count.
     */
    private void AddNewItem() {

        AddInvoiceItem additem=new AddInvoiceItem();
        additem.setItemname("");
        additem.setRate(0.0);
        additem.setQty(0);
        additem.setOptype("+");
        additem.setItemgst(0.0);
        additem.setItemtotal(0.0);

        if(gsttype==1){
            if(quotationsAddNoneGSTAdapter==null){
                addQuotationItemList.add(additem);
                quotationsAddNoneGSTAdapter=new QuotationsAddNoneGSTAdapter(ClientEditQuotation.this, addQuotationItemList, new interfaceGstListener() {
                    @Override
                    public void onItemClick(List< AddInvoiceItem> selectmail) {
                        CountTotalItem(selectmail);
                    }

                    @Override
                    public void onItemClick(View v, int pos) {

                    }
                });
                rv_itemlist.setAdapter(quotationsAddNoneGSTAdapter);
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());
            }
            else {
                quotationsAddNoneGSTAdapter.AddNewItem(additem);
            }
        }
        else if (gsttype==2){
            if(QuotationsAddTotalGSTAdapter==null){
                QuotationsAddTotalGSTAdapter=new QuotationsAddTotalGSTAdapter(ClientEditQuotation.this, addQuotationItemList, new interfaceGstListener() {
                    @Override
                    public void onItemClick(List< AddInvoiceItem> selectmail) {
                        CountTotalItem(selectmail);
                    }

                    @Override
                    public void onItemClick(View v, int pos) {

                    }
                });
                rv_itemlist.setAdapter(QuotationsAddTotalGSTAdapter);
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());
            }
            else {
                QuotationsAddTotalGSTAdapter.AddNewItem(additem);
            }
        }
        else if (gsttype==3){
            if(quotationsAddItemGSTAdapter==null){
                quotationsAddItemGSTAdapter=new QuotationsAddItemGSTAdapter(ClientEditQuotation.this, addQuotationItemList, new interfaceGstListener() {
                    @Override
                    public void onItemClick(List< AddInvoiceItem> selectmail) {
                        CountTotalItem(selectmail);
                    }

                    @Override
                    public void onItemClick(View v, int pos) {

                    }
                });
                rv_itemlist.setAdapter(quotationsAddItemGSTAdapter);
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());
            }
            else {
                quotationsAddItemGSTAdapter.AddNewItem(additem);
            }
        }
    }

    /**
     * Keeps only templates with head type 1 or 3. itemlist and voucherTemplateList are filled
     * together, so a dialog position is also a voucherTemplateList index.
     */
    private void getQuotationRequest() {

        voucherTemplateList = new ArrayList<>();
        List<String> itemlist = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getVoucherTemplates().size(); i++) {

            int headtype=Shared.mastersdata.getVoucherTemplates().get(i).getHeadType();
            if (headtype==1 || headtype==3) {
                itemlist.add(Shared.mastersdata.getVoucherTemplates().get(i).getName());
                voucherTemplateList.add(Shared.mastersdata.getVoucherTemplates().get(i));
            }
        }

        // The saved voucher head id is compared with equals, and if several templates match, the
        // last one wins.
        for (int i = 0; i < voucherTemplateList.size(); i++) {
            if (Shared.appleaddata.getQuotes().get(0).getVoucherHeadId().equals(voucherTemplateList.get(i).getId())) {
                pos_quotationrequest = i;
                tv_quotation_request.setText("" + itemlist.get(i).toString());

            }

        }

        // When no template matches the saved quote, the first one is chosen and the rows restart
        // as one blank row in no-GST mode.
        if (itemlist.size() > 0 && pos_quotationrequest==-1) {
            addQuotationItemList =new ArrayList<>();
            setItem();
            ShowItem(1, chk_none);
            pos_quotationrequest = 0;
            tv_quotation_request.setText("" + itemlist.get(0).toString());
        }

        QuotationRequestDialog = new Dialog(ClientEditQuotation.this);
        QuotationRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can't be cancelled by back or an outside tap. It closes only through a list
        // tap or the cancel button.
        QuotationRequestDialog.setCancelable(false);
        QuotationRequestDialog.setContentView(R.layout.listalert);
        TextView tv = (TextView) QuotationRequestDialog.findViewById(R.id.tv_title);
        tv.setText("Select");

        ListView listView = (ListView) QuotationRequestDialog.findViewById(R.id.lv_list);
        ListItemAdapter listAdapter = new ListItemAdapter(ClientEditQuotation.this, itemlist);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
            // Choosing a different template discards every row and restarts with one blank row in
            // no-GST mode. Choosing the current one keeps the rows as they are.
            if(pos_quotationrequest!=position) {
                addQuotationItemList = new ArrayList<>();
                setItem();
                ShowItem(1, chk_none);
                pos_quotationrequest = position;
                tv_quotation_request.setText("" + itemlist.get(position).toString());
            }

                QuotationRequestDialog.dismiss();
            }
        });

        Button cancel = QuotationRequestDialog.findViewById(R.id.btncancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                QuotationRequestDialog.dismiss();
            }
        });
    }

    /**
     * The saved mode id is a string, so each master mode id is turned into a string before the
     * case-insensitive compare. paymentmodes copies the master list in order, so pos_paymentmode
     * indexes both lists.
     */
    private void getpaymentmodes() {

        paymentmodes = new ArrayList<>();
        List<String> itemlist = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getModes().size(); i++) {

            if(Shared.appleaddata.getQuotes().get(0).getModeId().equalsIgnoreCase(String.valueOf(Shared.mastersdata.getModes().get(i).getId()))){
                pos_paymentmode=i;
                tv_payment_mode.setText(""+Shared.mastersdata.getModes().get(i).getName());
            }

            itemlist.add(Shared.mastersdata.getModes().get(i).getName());
            paymentmodes.add(Shared.mastersdata.getModes().get(i));
        }

        PamentModeDialog = new Dialog(ClientEditQuotation.this);
        PamentModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PamentModeDialog.setCancelable(false);
        PamentModeDialog.setContentView(R.layout.listalert);
        TextView tv = (TextView) PamentModeDialog.findViewById(R.id.tv_title);
        tv.setText("Select");

        ListView listView = (ListView) PamentModeDialog.findViewById(R.id.lv_list);
        ListItemAdapter listAdapter = new ListItemAdapter(ClientEditQuotation.this, itemlist);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                pos_paymentmode = position;
                tv_payment_mode.setText("" + itemlist.get(position).toString());
                PamentModeDialog.dismiss();
            }
        });

        Button cancel = PamentModeDialog.findViewById(R.id.btncancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PamentModeDialog.dismiss();
            }
        });
    }

    /**
     * The null check sits in the loop condition, so a missing bank list gives an empty picker
     * rather than skipping the dialog.
     */
    private void getBankList() {
        BankList = new ArrayList<>();
        List<String> itemlist = new ArrayList<>();
        for (int i = 0; Shared.mastersdata.getBanks() != null && i < Shared.mastersdata.getBanks().size(); i++) {

                if(Shared.appleaddata.getQuotes().get(0).getBankId().equalsIgnoreCase(String.valueOf(Shared.mastersdata.getBanks().get(i).getId()))){
                    pos_selectbank=i;
                    et_bank.setText(""+Shared.mastersdata.getBanks().get(i).getName());
                    // Records the originally saved bank name for bank_title_old. Picking another
                    // bank later doesn't change it.
                    bankoldname=Shared.mastersdata.getBanks().get(i).getName();
                }



                itemlist.add(Shared.mastersdata.getBanks().get(i).getName());
                BankList.add(Shared.mastersdata.getBanks().get(i));

        }


        BankDialog = new Dialog(ClientEditQuotation.this);
        BankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        BankDialog.setCancelable(false);
        BankDialog.setContentView(R.layout.listalert);
        TextView tv = (TextView) BankDialog.findViewById(R.id.tv_title);
        tv.setText("Select");

        ListView listView = (ListView) BankDialog.findViewById(R.id.lv_list);
        // This picker uses the list adapter from the invoice package; the other two pickers use
        // the one from this package.
        com.valralix.decorgroup.valralix.ui.invoice.adapter.ListItemAdapter listAdapter = new com.valralix.decorgroup.valralix.ui.invoice.adapter.ListItemAdapter(ClientEditQuotation.this, itemlist);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                pos_selectbank = position;
                et_bank.setText("" + itemlist.get(position).toString());
                BankDialog.dismiss();
            }
        });

        Button cancel = BankDialog.findViewById(R.id.btncancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BankDialog.dismiss();
            }
        });
    }

    /**
     * The picker always opens one day after today, whatever date the field currently shows.
     */
    private void showdatepiker(String type) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        this.mYear = c.get(Calendar.YEAR);
        this.mMonth = c.get(Calendar.MONTH);
        this.mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker months count from 0, hence the +1. Padding makes the result
                // yyyy-MM-dd, the same shape as serverdateFormat.
                String date_name = year + "-"+ checkDigit(monthOfYear + 1) + "-" + checkDigit(dayOfMonth);
                if (type.equalsIgnoreCase("quotationdata")) {
                    quotationdata= date_name ;
                    tv_quotation_date.setText(quotationdata);
                   }
                else if (type.equalsIgnoreCase("periodfromdata")) {
                    periodfromdata= date_name ;
                    tv_period_form.setText(periodfromdata);
                }
                else if (type.equalsIgnoreCase("periodtodata")) {
                    periodtodata= date_name ;
                    tv_period_to.setText(periodtodata);
                }
            }
        }, this.mYear, this.mMonth, this.mDay);
        datePickerDialog.show();
    }
    public String checkDigit(int number) {
        // Pads single digits to two, so 7 becomes "07" while 10 stays "10".
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Fetches the lead's status documents to find the sd_id that getAddQuoteparam sends. The
     * progress dialog is dismissed on a match, on a non-200 or empty response, or on failure.
     */
    private void call_leaddoclist(){

        llleaddoclist = new ArrayList<>();
        startProDialog();

        String leadid = "" + Shared.selectreferraldata.getId();

        // A fresh service instance is created for every call from the shared client.
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        retrofit2.Call<List<leadoclistdata>> apicall = apiService.getleaddoclist("YOUR_API_KEY", "api/v1/crm_status_doc", leadid);
        apicall.enqueue(new retrofit2.Callback<List<leadoclistdata>>() {

            @Override
            public void onResponse(retrofit2.Call<List<leadoclistdata>> call, retrofit2.Response<List<leadoclistdata>> response) {
                if (response.code() == 200 && response.body() != null) {

                    llleaddoclist = response.body();

                    Boolean isStatus=false;
                    int matchpos=0;
                    // The first entry whose status equals the lead's status, ignoring case, is
                    // used.
                    for(int i=0; i<llleaddoclist.size(); i++){
                        if(Shared.selectreferraldata.getLeadStatus().equalsIgnoreCase(llleaddoclist.get(i).getStatus())){
                            isStatus=true;
                            matchpos=i;
                            break;
                        }
                    }

                    if(isStatus){
                        stopProDialog();
                        // sd_id takes the id of the entry matching the lead status. If no entry
                        // is ever fetched it stays 0 in the saved quote.
                        sd_id=llleaddoclist.get(matchpos).getId();
                    }
                    else {
                        // When no entry has the lead's status, one is created and the list is
                        // fetched again. The progress dialog stays up through both calls.
                        CreateStatusDoc();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<leadoclistdata>> call, Throwable t) {

                stopProDialog();
            }
        });
    }
    /**
     * Sends the user id, an empty doc id, the lead id, the current lead status, "None" as remarks
     * and an empty follow-up date as text form parts, with an empty file part list.
     */
    private void CreateStatusDoc() {

        String leadid = "" + Shared.selectreferraldata.getId();
        String leadstatus = "" + Shared.selectreferraldata.getLeadStatus();


        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody appuserId = createPartFromString(Shared.getString("appuserId"));
        RequestBody docid = createPartFromString("");
        RequestBody leadid_req = createPartFromString(""+ leadid);
        RequestBody status = createPartFromString(leadstatus);
        RequestBody remarks = createPartFromString("None");
        RequestBody follow_up_date = createPartFromString("");

        startProDialog();

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<addnewdocdata> call = apiService.uploadstatusdoc("YOUR_API_KEY", "api/v1/crm_status_doc", appuserId, docid, leadid_req, status, remarks, follow_up_date, parts);
        call.enqueue(new Callback<addnewdocdata>() {
            @Override
            public void onResponse(Call<addnewdocdata> call, Response<addnewdocdata> response) {

                if (response.code() == 200) {
                    // On success the list is fetched again so the new entry's id can be found. The
                    // startProDialog call there leaves the dialog that is already showing as it
                    // is.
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
    private RequestBody createPartFromString(String requeststring) {
        // Wraps a string as a plain multipart form-data body.
        return RequestBody.create(MultipartBody.FORM, requeststring);
    }
    /**
     * Builds the dialog once on Shared.activity, which is set in onCreate, and shows it only when
     * it isn't already showing, so chained calls never stack spinners. It can't be cancelled, so
     * input is blocked until stopProDialog.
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
    public void stopProDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Sends the JSON from getAddQuoteparam as the request body. On 200 it sets Shared.addnewQuote
     * and closes the screen. Any other code, or a failure, only hides the spinner and leaves the
     * form filled so it can be sent again.
     */
    private void call_SaveQuote(String param) {

        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<String> call = apiService.SaveQuote("YOUR_API_KEY", "/api/v1/exp_qi/save_quote", param);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                 stopProDialog();
                if (response.code() == 200) {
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
