/*
 * Builds and submits a quotation for the lead held in Shared.selectreferraldata, using the master
 * data in Shared.mastersdata to fill the quotation-request, payment-mode and bank pick lists and
 * the default line items. Line items live in one list, addQuotationItemList, which is handed to
 * one of three adapters depending on the GST mode (none, one total GST percentage, or GST per
 * item); each adapter reports edits back through CountTotalItem, which recomputes the grand total
 * and stores the list in selectdatalist. At start-up the activity also fetches the lead's status
 * documents, creating one when none matches the lead's status, to obtain sd_id. Pressing the add
 * button validates the form, and getAddQuoteparam turns the fields and items into a JSON body that
 * call_SaveQuote posts, closing the screen on HTTP 200. Selected payment terms are shared with
 * another screen through Shared.paymenttermlist and re-read in onResume.
 */
package com.valralix.decorgroup.valralix.ui.leadquote.addquotation;

import android.annotation.SuppressLint;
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
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.HeadBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.Mode;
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

public class AddQuotation extends AppCompatActivity implements View.OnClickListener {
    RecyclerView rv_itemlist;
    LinearLayout ll_paymentterm, ll_totalgst;
    AppCompatTextView tv_quotation_request, tv_quotation_date, tv_payment_mode, tv_payer, tv_period_form, tv_period_to, tv_payment_terms,
            tv_grand_total, tv_total_gst, tv_gsttotal_amount, et_bank;
    /**
     * Working list of line items; every adapter is built over this same list, and it is replaced
     * by a fresh list whenever a different quotation request is chosen.
     */
    List<AddInvoiceItem> addQuotationItemList = new ArrayList<>();

    AppCompatImageView img_additem;
    AppCompatCheckBox chk_none, chk_total, chk_item, chk_export;
    AppCompatButton btn_addquote;
    Dialog QuotationRequestDialog, PamentModeDialog, BankDialog;
    TextView tv_header;
    AppCompatTextView tv_header_quotation_request,
            tv_header_quotation_date,
            tv_header_payment_mode;
    ApiInterface apiService;
    RelativeLayout rlback;
    QuotationsAddTotalGSTAdapter QuotationsAddTotalGSTAdapter;
    QuotationsAddNoneGSTAdapter quotationsAddNoneGSTAdapter;
    QuotationsAddItemGSTAdapter quotationsAddItemGSTAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set only inside CountTotalItem, so validation and the request body read the list as last
     * reported by an adapter.
     */
    List<AddInvoiceItem> selectdatalist;
    List<Bank> BankList;
    ArrayList<CheckListItem> selectpaymenttermlist;
    List<VoucherTemplate> voucherTemplateList;
    List<Mode> paymentmodes;
    List<AutoTextItem> BankListData;
    private AutoTextItem selectedbank;
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat serverdateFormat = new SimpleDateFormat("yyyy-MM-dd");
    AutoListAdapter BankAdapter;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    ProgressDialog progressDialog;
    AppCompatEditText et_total_gst, et_transaction_ref;
    /**
     * gsttype is 1 for no GST, 2 for one total GST percentage and 3 for GST per item, matching the
     * values ShowItem is called with; sd_id stays 0 until the status-document lookup finds a
     * match.
     */
    int sd_id, gsttype = 1;
    /**
     * totalgst is the percentage typed in et_total_gst; counttotalgst is the GST amount derived
     * from it in total-GST mode.
     */
    Double totalgst = 0.0, counttotalgst = 0.0;
    /**
     * Each position is -1 until the user (or a default) picks an entry from the matching list.
     */
    int pos_quotationrequest = -1, pos_paymentmode = -1, pos_selectbank = -1;
    /**
     * Dates kept as yyyy-MM-dd strings; they start as today and are replaced by the date pickers.
     */
    String quotationdata = "", periodfromdata = "", periodtodata = "";
    List<leadoclistdata> llleaddoclist;
    Double grandtotal = 0.0;
    int pos_selectedbank = -1;


    /**
     * Runs after onCreate and again on return from the payment-terms screen, so the "Selected(n)"
     * label reflects whatever the shared list holds at that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSelectpaymentTerm(Shared.paymenttermlist);
    }

    /**
     * Order matters here: the dates must exist before initview writes them into views,
     * Shared.activity must be set before any progress dialog is built, and the shared payment-term
     * list must be emptied before setPaymentTermData appends to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quotation);
        Shared.activity = this;

        // All three dates default to the same day, so the period starts and ends on the quotation
        // date until changed.
        Date c = new Date();
        quotationdata = serverdateFormat.format(c);
        periodfromdata = serverdateFormat.format(c);
        periodtodata = serverdateFormat.format(c);

        // Reset on each creation so terms from an earlier visit are not appended to twice.
        Shared.paymenttermlist = new ArrayList<>();

        initview();
        setPaymentTermData();
        // Starts the asynchronous status-document lookup that eventually fills sd_id.
        call_leaddoclist();


    }

    /**
     * Collects every form value into the save-quote JSON body and hands it to call_SaveQuote; it
     * assumes pos_quotationrequest is a valid index and that selectdatalist has been filled by
     * CountTotalItem.
     */
    private void getAddQuoteparam() {
        int quotationrequestid, paymentmodeid = -1, leadreferrel;
        String skypeid, yearid, monid, bankid, bankname;
        Double total, itemamount;

        // voucherTemplateList holds only templates whose head type is 1 or 3, in master-data
        // order, so the dialog position maps straight onto it.
        quotationrequestid = voucherTemplateList.get(pos_quotationrequest).getId();

        // An unpicked payment mode leaves paymentmodeid at -1, which is later sent as an empty
        // string.
        if (pos_paymentmode != -1) {
            paymentmodeid = paymentmodes.get(pos_paymentmode).getId();
        }
        leadreferrel = Shared.selectreferraldata.getId();
        skypeid = Shared.selectreferraldata.getSkypeId();
        // For a date in yyyy-MM-dd form the first part is the four-digit year and the second the
        // two-digit month, sent as voucher_year and voucher_month.
        String[] yrmth = quotationdata.split("-");
        yearid = yrmth[0];
        monid = yrmth[1];
        int isexport = chk_export.isChecked() ? 1 : 0;

        // pos_selectbank is a position in the bank dialog, whose rows were built from
        // Shared.mastersdata.getBanks() in the same order, so the same index reads the bank's id
        // and name.
        if (pos_selectbank != -1) {
            bankid = "" + Shared.mastersdata.getBanks().get(pos_selectbank).getId();
            bankname = "" + Shared.mastersdata.getBanks().get(pos_selectbank).getName();
        } else {
            bankid = "";
            bankname = "";
        }
        String firstnamelastname;
        firstnamelastname = tv_payer.getText().toString().trim();
        Double preGstAmount = grandtotal;   // with total GST, the grand total minus the GST amount

        if (chk_total.isChecked()) {
            preGstAmount = grandtotal - counttotalgst;
        }

        // accumulate on a key not yet present behaves like put, so each key ends up with a single
        // value.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.accumulate("id", "");
            jsonObject.accumulate("voucher_type", "3");
            jsonObject.accumulate("school_id", Shared.getString("schoolId"));
            jsonObject.accumulate("session_id", "" + Shared.mastersdata.getCurrentSession().getId());
            jsonObject.accumulate("voucher_head_id", "" + quotationrequestid);
            jsonObject.accumulate("voucher_date", "" + quotationdata);
            // mode_id goes out as a number when a mode was chosen and as an empty string
            // otherwise.
            if (paymentmodeid != -1) {
                jsonObject.accumulate("mode_id", paymentmodeid);
            } else {
                jsonObject.accumulate("mode_id", "");
            }
            jsonObject.accumulate("ref", "" + et_transaction_ref.getText().toString().trim());
            jsonObject.accumulate("person_id", "" + skypeid);
            jsonObject.accumulate("student_id", "");
            jsonObject.accumulate("period_from", periodfromdata);
            jsonObject.accumulate("period_to", periodtodata);
            jsonObject.accumulate("total_amount", "" + grandtotal);
            // gst_mode carries 1, 2 or 3 from gsttype; gst_percent and gst_amount are only
            // non-zero in total-GST mode, since ShowItem clears both on every mode change.
            jsonObject.accumulate("gst_mode", "" + gsttype);
            jsonObject.accumulate("gst_percent", "" + totalgst);
            jsonObject.accumulate("gst_amount", "" + counttotalgst);
            jsonObject.accumulate("notes", "");
            jsonObject.accumulate("quote_id", "");
            jsonObject.accumulate("lead_id", "" + leadreferrel);
            jsonObject.accumulate("quote_amount_pending", "0");
            jsonObject.accumulate("is_paid", "0");
            jsonObject.accumulate("is_export", "" + isexport);
            jsonObject.accumulate("is_capital", "0");
            jsonObject.accumulate("voucher_year", "" + yearid);
            jsonObject.accumulate("voucher_month", "" + monid);
            jsonObject.accumulate("bank_id", "" + bankid);
            jsonObject.accumulate("bank_title", "" + bankname);
            jsonObject.accumulate("bank_title_old", "" + "" + "");
            jsonObject.accumulate("person_title", "" + firstnamelastname);
            jsonObject.accumulate("student_title", "");
            jsonObject.accumulate("pre_gst_amount", "" + preGstAmount);
            jsonObject.accumulate("createdby", "" + Shared.getString("appuserId"));
            jsonObject.accumulate("sd_id", "" + sd_id);

            // One breakdown row per item, all tied to the same voucher head and sub type taken
            // from the selected template.
            JSONArray tblList = new JSONArray();

            int voucher_head_id;
            int voucher_head_sub_type;
            Double rate = 0.0;
            int qty;
            Double itemgst = 0.0;
            Double itemgstamount = 0.0;

            voucher_head_id = voucherTemplateList.get(pos_quotationrequest).getId();
            voucher_head_sub_type = voucherTemplateList.get(pos_quotationrequest).getSubType();

            for (int i = 0; i < selectdatalist.size(); i++) {

                // In per-item GST mode the pre-GST amount is recomputed from rate and qty; for
                // rate 200, qty 3 and 18 percent, total is 600 and the GST amount 108.
                if (chk_item.isChecked()) {
                    rate = selectdatalist.get(i).getRate();
                    qty = selectdatalist.get(i).getQty();
                    total = rate * qty;
                    itemgst = selectdatalist.get(i).getItemgst();
                    itemgstamount = (total * itemgst) / 100.0;

                } else {
                    // In the other modes the item's own total is sent as the pre-GST amount and
                    // item GST is zero.
                    total = selectdatalist.get(i).getItemtotal();
                    itemgst = 0.0;
                    itemgstamount = 0.0;
                }
                // amount is always the adapter-computed item total, whatever the GST mode.
                itemamount = selectdatalist.get(i).getItemtotal();
                JSONObject billItem = new JSONObject();
                billItem.accumulate("id", "");
                billItem.accumulate("voucher_id", "");
                billItem.accumulate("head_id", "" + voucher_head_id);
                billItem.accumulate("head_sub_type", "" + voucher_head_sub_type);
                billItem.accumulate("qih", "0");
                billItem.accumulate("breakdown_id", "");
                billItem.accumulate("breakdown_name", "" + selectdatalist.get(i).getItemname());
                billItem.accumulate("breakdown_op_type", "" + selectdatalist.get(i).getOptype());
                billItem.accumulate("rate", "" + selectdatalist.get(i).getRate());
                billItem.accumulate("qty", "" + selectdatalist.get(i).getQty());
                billItem.accumulate("pre_gst_amount", "" + total);
                billItem.accumulate("amount", "" + itemamount);
                billItem.accumulate("gst_percent", "" + itemgst);
                billItem.accumulate("gst_amount", "" + itemgstamount);
                tblList.put(billItem);
            }


            jsonObject.put("voucher_breakdown", tblList);

            // payment_terms is an array of the IDs of the terms ticked at the time of saving; it
            // stays empty when nothing is selected.
            JSONArray termtblList = new JSONArray();

            if (selectpaymenttermlist != null) {
                for (int i = 0; i < selectpaymenttermlist.size(); i++) {
                    termtblList.put(selectpaymenttermlist.get(i).getID());
                }
            }
            jsonObject.put("payment_terms", termtblList);
            // Posting happens inside the try, so a JSONException while building the body means
            // nothing is sent.
            call_SaveQuote(jsonObject.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the master payment terms into checklist rows in Shared.paymenttermlist, pre-ticking
     * those flagged as default (isDefault 1), and hides the payment-terms row when there are none.
     */
    private void setPaymentTermData() {
        for (int j = 0; j < Shared.mastersdata.getPaymentTerms().size(); j++) {
            CheckListItem checkListItem = new CheckListItem();
            checkListItem.setID("" + Shared.mastersdata.getPaymentTerms().get(j).getId());
            checkListItem.setName(Shared.mastersdata.getPaymentTerms().get(j).getName());
            if (Shared.mastersdata.getPaymentTerms().get(j).getIsDefault() == 1) {
                checkListItem.setSelected(true);
            } else {
                checkListItem.setSelected(false);
            }
            Shared.paymenttermlist.add(checkListItem);
        }

        if (Shared.paymenttermlist.size() > 0) {
            ll_paymentterm.setVisibility(View.VISIBLE);
        } else {
            ll_paymentterm.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds selectpaymenttermlist from the ticked rows of the given list and shows their count;
     * for example three ticked rows give "Selected(3)".
     */
    private void getSelectpaymentTerm(ArrayList<CheckListItem> selectlist) {

        selectpaymenttermlist = new ArrayList<>();
        for (int i = 0; i < selectlist.size(); i++) {
            if (selectlist.get(i).getSelected()) {
                selectpaymenttermlist.add(selectlist.get(i));
            }
        }

        if (selectpaymenttermlist.size() > 0) {
            int selectsize = selectpaymenttermlist.size();
            tv_payment_terms.setText("Selected(" + selectsize + ")");
        } else {
            // With nothing ticked the label shows "0" rather than "Selected(0)".
            tv_payment_terms.setText("0");
        }

    }


    /**
     * Binds the views, fills the payer name and default dates, wires every click target to
     * onClick, loads default items and sets up the three pick-list dialogs.
     */
    private void initview() {

        // When both of the primary contact's names are empty, the payer name falls back to the
        // chat name stored under the lead's skype id.
        String firstlastname;
        if (Shared.selectreferraldata.getPrimaryContactFirstName().equalsIgnoreCase("")
                && Shared.selectreferraldata.getPrimaryContactLastName().equalsIgnoreCase("")) {
            firstlastname = Shared.getString("chatname_" + Shared.selectreferraldata.getSkypeId());
        } else {
            firstlastname = Shared.selectreferraldata.getPrimaryContactFirstName() + " " + Shared.selectreferraldata.getPrimaryContactLastName();
        }

        // The item list scrolls vertically; the adapter itself is chosen later by ShowItem.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        tv_header = findViewById(R.id.tv_header);
        tv_header.setText(getResources().getString(R.string.addquotation));
        rlback = findViewById(R.id.rlback);

        ll_paymentterm = findViewById(R.id.ll_paymentterm);
        tv_quotation_request = findViewById(R.id.tv_quotation_request);
        tv_quotation_date = findViewById(R.id.tv_quotation_date);
        tv_quotation_date.setText(quotationdata);
        tv_payment_mode = findViewById(R.id.tv_payment_mode);
        tv_payer = findViewById(R.id.tv_payer);
        tv_payer.setText(firstlastname);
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
        tv_grand_total = findViewById(R.id.tv_grand_total);
        tv_total_gst = findViewById(R.id.tv_total_gst);
        tv_gsttotal_amount = findViewById(R.id.tv_gsttotal_amount);
        img_additem = findViewById(R.id.img_additem);

        ll_totalgst = findViewById(R.id.ll_totalgst);
        et_bank = findViewById(R.id.et_bank);
        et_transaction_ref = findViewById(R.id.et_transaction_ref);
        et_total_gst = findViewById(R.id.et_total_gst);
        rv_itemlist = findViewById(R.id.rv_itemlist);

        tv_header_quotation_request = findViewById(R.id.tv_header_quotation_request);
        tv_header_quotation_date = findViewById(R.id.tv_header_quotation_date);
        tv_header_payment_mode = findViewById(R.id.tv_header_payment_mode);

        // Both headers get a red asterisk to mark the fields the add button checks first.
        sethinttext_sign(tv_header_quotation_request, getResources().getString(R.string.quotation_request) + " ");
        sethinttext_sign(tv_header_quotation_date, getResources().getString(R.string.quotation_date) + " ");

        rv_itemlist.setLayoutManager(linearLayoutManager);

        // All these views share the activity's onClick, which tells them apart by reference.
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

        // Called before the GST text watcher is attached, so the "10" it writes into et_total_gst
        // does not trigger SetTotalGST on this first run.
        SetDefaultItem();

        // Every edit of the total GST field recomputes totals; clearing the field, which ShowItem
        // does, also fires it and sets the percentage to 0.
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

        // By now SetDefaultItem has already set pos_quotationrequest to 0 when any matching
        // template exists, so the default-selection branch inside getQuotationRequest is skipped.
        getQuotationRequest();
        getpaymentmodes();
        getBankList();

        // The autocomplete bank names are built only when the master data has a bank list.
        if (Shared.mastersdata.getBanks() != null) {
            setautoedittext();
        }


    }

    /**
     * Fills addQuotationItemList for the selected quotation request from that template's head
     * breakdowns, or with one blank row when there is no template, breakdown list or breakdown;
     * then switches to total-GST mode at 10 percent.
     */
    private void SetDefaultItem() {
        // Uses the same head-type filter as getQuotationRequest, so indexes into this list match
        // pos_quotationrequest.
        List<VoucherTemplate> templates = new ArrayList<>();
        if (Shared.mastersdata.getVoucherTemplates() != null) {
            for (VoucherTemplate template : Shared.mastersdata.getVoucherTemplates()) {
                if (template.getHeadType() == 1 || template.getHeadType() == 3) {
                    templates.add(template);
                }
            }
            // With no selection yet, the first matching template becomes the selection and its
            // name is shown.
            if (templates.size() > 0) {
                if (pos_quotationrequest == -1) {
                    pos_quotationrequest = 0;
                    tv_quotation_request.setText(templates.get(pos_quotationrequest).getName());
                }

                // Each breakdown becomes one row with its name, amount as rate, operation type and
                // quantity 0, so the user must still enter quantities.
                if (templates.get(pos_quotationrequest).getHeadBreakdown() != null) {
                    String headname;
                    double rate;
                    String optype;
                    List<HeadBreakdown> headBreakdowns = templates.get(pos_quotationrequest).getHeadBreakdown();

                    if (headBreakdowns.size() > 0) {
                        for (int i = 0; i < headBreakdowns.size(); i++) {

                            headname = headBreakdowns.get(i).getName();
                            rate = headBreakdowns.get(i).getAmount();
                            optype = headBreakdowns.get(i).getOpType();

                            AddInvoiceItem addInvoiceItem = new AddInvoiceItem();
                            addInvoiceItem.setItemname(headname);
                            addInvoiceItem.setRate(rate);
                            addInvoiceItem.setQty(0);
                            addInvoiceItem.setOptype(optype);
                            addInvoiceItem.setItemgst(10.0);
                            addInvoiceItem.setItemtotal(0.0);
                            addQuotationItemList.add(addInvoiceItem);

                        }

                    } else {
                        // Each fallback path adds a single blank "+" row so the list is never
                        // empty.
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

        // Zeroes every item total and item GST before the adapter is built, which also clears the
        // 10 percent item GST set just above.
        ChangeItemData();
        // ShowItem clears et_total_gst, so the default percentage has to be written after it.
        ShowItem(2, chk_total);
        // On later calls, after the text watcher exists, this also recomputes totals through
        // SetTotalGST.
        et_total_gst.setText("10");
        // Set directly because on the first call from initview the text watcher is not attached
        // yet.
        totalgst = 10.0;
    }


    /**
     * Builds the bank pick list from the master banks, keeping names and bank objects in parallel
     * lists so a row position indexes both.
     */
    private void getBankList() {
        BankList = new ArrayList<>();
        List<String> itemlist = new ArrayList<>();
        // A null bank list is checked on every pass and simply yields an empty dialog.
        for (int i = 0; Shared.mastersdata.getBanks() != null && i < Shared.mastersdata.getBanks().size(); i++) {
            itemlist.add(Shared.mastersdata.getBanks().get(i).getName());
            BankList.add(Shared.mastersdata.getBanks().get(i));
        }

        BankDialog = new Dialog(this);
        BankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        BankDialog.setCancelable(false);
        BankDialog.setContentView(R.layout.listalert);
        TextView tv_title = BankDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        ListView lv_list = BankDialog.findViewById(R.id.lv_list);
        ListItemAdapter listViewAdapter = new ListItemAdapter(this, itemlist);
        lv_list.setAdapter(listViewAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is stored; getAddQuoteparam turns it back into the bank's id
                // and name.
                pos_selectbank = position;
                et_bank.setText(itemlist.get(position).toString());
                BankDialog.dismiss();

            }
        });

        Button btncancel = BankDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankDialog.dismiss();
            }
        });

    }

    /**
     * Keeps only bank names in BankListData; callers must have checked getBanks() for null first.
     */
    private void setautoedittext() {
        BankListData = new ArrayList<>();

        for (int i = 0; i < Shared.mastersdata.getBanks().size(); i++) {
            AutoTextItem autoTextItem = new AutoTextItem();
            autoTextItem.setName(Shared.mastersdata.getBanks().get(i).getName());
            BankListData.add(autoTextItem);
        }

    }

    /**
     * Reads the typed GST percentage, treating an empty or unparsable entry such as "abc" as 0,
     * then recomputes totals from the total-GST adapter's items.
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

        // The adapter is null until total-GST mode has been shown once; until then only the
        // percentage is stored.
        if (QuotationsAddTotalGSTAdapter != null) {
            CountTotalItem(QuotationsAddTotalGSTAdapter.getAllItemData());
        }

    }

    /**
     * Appends one blank row: empty name, zero rate, quantity, GST and total, with a "+" operation
     * so it adds to the grand total.
     */
    private void setItem() {
        AddInvoiceItem item1 = new AddInvoiceItem();
        item1.setItemname("");
        item1.setRate(0.0);
        item1.setQty(0);
        item1.setOptype("+");
        item1.setItemgst(0.0);
        item1.setItemtotal(0.0);
        addQuotationItemList.add(item1);
    }


    /**
     * Dispatches every click in the form by comparing the clicked view with the bound fields.
     */
    @Override
    public void onClick(View v) {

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
            if (QuotationRequestDialog != null)
                QuotationRequestDialog.show();

        } else if (v == tv_payment_mode) {
            if (PamentModeDialog != null)
                PamentModeDialog.show();

        } else if (v == et_bank) {
            if (BankDialog != null)
                BankDialog.show();


        } else if (v == tv_quotation_date) {
            showdatepiker("quotationdata");

        } else if (v == tv_period_form) {
            showdatepiker("periodfromdata");

        } else if (v == tv_period_to) {
            showdatepiker("periodtodata");

        } else if (v == tv_payment_terms) {
            // Opens the payment-terms screen; the result comes back through Shared.paymenttermlist
            // and onResume.
            startActivity(new Intent(this, QuotationPaymentTerms.class));

        } else if (v == btn_addquote) {
            // Checks run in order and stop at the first failure, whose message is shown as a
            // toast.
            String message = "";
            boolean isvalid = true;

            if (tv_quotation_request.getText().toString().trim().equalsIgnoreCase("")) {
                isvalid = false;
                message = "select quotation request";

            } else if (tv_quotation_date.getText().toString().trim().equalsIgnoreCase("")) {
                isvalid = false;
                message = "select quotation data";

            } else {
                isvalid = true;
                // Items are checked one by one and numbered from 1 in messages; a second item with
                // quantity 0, for example, yields "enter item 2 qty".
                for (int i = 0; i < selectdatalist.size(); i++) {
                    if (selectdatalist.get(i).getItemname().toString().equalsIgnoreCase("")) {
                        isvalid = false;
                        message = "enter item " + (i + 1);
                        break;
                    } else if (selectdatalist.get(i).getRate().toString().equalsIgnoreCase("")) {
                        isvalid = false;
                        message = "enter item " + (i + 1) + " rate";
                        break;
                    } else if (String.valueOf(selectdatalist.get(i).getQty()).toString().equalsIgnoreCase("")
                            || selectdatalist.get(i).getQty() == 0) {
                        isvalid = false;
                        message = "enter item " + (i + 1) + " qty";
                        break;
                    } else if (chk_item.isChecked()) {
                        if (String.valueOf(selectdatalist.get(i).getItemgst()).toString().equalsIgnoreCase("")) {
                            isvalid = false;
                            message = "enter item " + (i + 1) + " GST";
                            break;
                        }
                    }
                }
            }
            // A passing form goes straight to building and posting the request.
            if (isvalid) {
                getAddQuoteparam();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Switches the GST mode: resets GST values, ticks only the given checkbox, and builds a new
     * adapter of the matching kind over addQuotationItemList whose listener feeds CountTotalItem.
     */
    private void ShowItem(int type, AppCompatCheckBox checkBox) {

        // The percentage and amount are cleared so a previous mode's GST does not carry into the
        // new one.
        totalgst = 0.0;
        counttotalgst = 0.0;
        gsttype = type;
        chk_none.setChecked(false);
        chk_total.setChecked(false);
        chk_item.setChecked(false);
        // The three checkboxes act as one choice: all are cleared, then the chosen one is ticked.
        checkBox.setChecked(true);
        ll_totalgst.setVisibility(View.GONE);
        // Clearing the field fires the text watcher when it is attached, which recomputes totals
        // with a 0 percentage.
        et_total_gst.setText("");


        // Only total-GST mode (type 2) shows the percentage row; the other modes keep it hidden.
        if (type == 1) {
            quotationsAddNoneGSTAdapter = new QuotationsAddNoneGSTAdapter(this, addQuotationItemList, new interfaceGstListener() {
                @Override
                public void onItemClick(List<AddInvoiceItem> addQuotationItemList) {
                    CountTotalItem(addQuotationItemList);
                }

                @Override
                public void onItemClick(View view, int position) {
                }
            });

            rv_itemlist.setAdapter(quotationsAddNoneGSTAdapter);

            quotationsAddNoneGSTAdapter.getReferesgData();
        } else if (type == 2) {
            ll_totalgst.setVisibility(View.VISIBLE);
            QuotationsAddTotalGSTAdapter = new QuotationsAddTotalGSTAdapter(this, addQuotationItemList, new interfaceGstListener() {
                @Override
                public void onItemClick(List<AddInvoiceItem> addQuotationItemList) {
                    CountTotalItem(addQuotationItemList);
                }

                @Override
                public void onItemClick(View view, int position) {

                }
            });

            rv_itemlist.setAdapter(QuotationsAddTotalGSTAdapter);

            QuotationsAddTotalGSTAdapter.getReferesgData();
        } else if (type == 3) {
            quotationsAddItemGSTAdapter = new QuotationsAddItemGSTAdapter(this, addQuotationItemList, new interfaceGstListener() {
                @Override
                public void onItemClick(List<AddInvoiceItem> addQuotationItemList) {
                    CountTotalItem(addQuotationItemList);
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
     * Zeroes each item's total and GST percentage in place; names, rates, quantities and operation
     * types are left unchanged.
     */
    private void ChangeItemData() {

        for (int i = 0; i < addQuotationItemList.size(); i++) {
            addQuotationItemList.get(i).setItemtotal(0.0);
            addQuotationItemList.get(i).setItemgst(0.0);
        }

    }

    /**
     * Recomputes the grand total from the items the adapter reports, adding "+" rows and
     * subtracting "-" rows; rows with any other operation type are ignored.
     */
    private void CountTotalItem(List<AddInvoiceItem> addQuotationItemList) {

        // The reported list becomes the one validation and getAddQuoteparam read.
        selectdatalist = addQuotationItemList;
        grandtotal = 0.0;

        for (int i = 0; i < selectdatalist.size(); i++) {
            if (selectdatalist.get(i).getOptype().equalsIgnoreCase("+")) {
                grandtotal += selectdatalist.get(i).getItemtotal();
            } else if (selectdatalist.get(i).getOptype().equalsIgnoreCase("-")) {
                grandtotal -= selectdatalist.get(i).getItemtotal();
            }

        }

        // In total-GST mode GST is applied to the net sum: items of +100, +50 and -30 give 120; at
        // 18 percent the GST is 21.6 and the grand total 141.6.
        if (gsttype == 2) {  //total GST
            counttotalgst = 0.0;

            // This label shows the amount before GST, 120.00 in that example.
            tv_gsttotal_amount.setText(String.format("%.2f", grandtotal));

            if (totalgst != 0) {
                counttotalgst = (grandtotal * totalgst / 100.0);
            } else {
                counttotalgst = 0.0;
            }

            // grandtotal now includes GST, which is why getAddQuoteparam subtracts counttotalgst
            // again to get the pre-GST amount.
            grandtotal += counttotalgst;
            tv_total_gst.setText(String.format("%.2f", counttotalgst));
        }

        // A negative total is displayed as 0.00, but grandtotal itself keeps the negative value
        // that is sent.
        if (grandtotal < 0) {
            tv_grand_total.setText("0.00");
        } else {
            tv_grand_total.setText(String.format("%.2f", grandtotal));
        }

    }

    /**
     * Appends a red asterisk to the given text and sets it on the view; the colour span covers
     * only that last character.
     */
    private void sethinttext_sign(AppCompatTextView tv, String txt) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(txt);
        // start and end bracket the single "*" character so the span colours nothing else.
        int start = stringBuilder.length();
        stringBuilder.append("*");
        int end = stringBuilder.length();
        stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(stringBuilder);
    }

    /**
     * Creates one blank "+" row and passes it to the adapter of the current GST mode; when that
     * mode has no adapter yet, one is created over the current list instead.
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
                quotationsAddNoneGSTAdapter = new QuotationsAddNoneGSTAdapter(AddQuotation.this, addQuotationItemList, new interfaceGstListener() {
                    @Override
                    public void onItemClick(List<AddInvoiceItem> addQuotationItemList) {
                        CountTotalItem(addQuotationItemList);
                    }

                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });

                rv_itemlist.setAdapter(quotationsAddNoneGSTAdapter);
                // The view cache is sized to the current number of rows.
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());

            } else {
                quotationsAddNoneGSTAdapter.AddNewItem(item);
            }
        } else if (gsttype == 2) {
            if (QuotationsAddTotalGSTAdapter == null) {
                QuotationsAddTotalGSTAdapter = new QuotationsAddTotalGSTAdapter(AddQuotation.this, addQuotationItemList, new interfaceGstListener() {
                    @Override
                    public void onItemClick(List<AddInvoiceItem> addQuotationItemList) {
                        CountTotalItem(addQuotationItemList);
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
                quotationsAddItemGSTAdapter = new QuotationsAddItemGSTAdapter(AddQuotation.this, addQuotationItemList, new interfaceGstListener() {
                    @Override
                    public void onItemClick(List<AddInvoiceItem> addQuotationItemList) {
                        CountTotalItem(addQuotationItemList);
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
     * Builds the quotation-request dialog from templates with head type 1 or 3, defaulting to the
     * first one when nothing is selected; choosing a different entry reloads the default items for
     * it.
     */
    private void getQuotationRequest() {
        voucherTemplateList = new ArrayList<>();
        List<String> itemlist = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getVoucherTemplates().size(); i++) {
            int headtype = Shared.mastersdata.getVoucherTemplates().get(i).getHeadType();

            // Names and templates are added together, so a dialog position indexes
            // voucherTemplateList directly.
            if (headtype == 1 || headtype == 3) {

                itemlist.add(Shared.mastersdata.getVoucherTemplates().get(i).getName());
                voucherTemplateList.add(Shared.mastersdata.getVoucherTemplates().get(i));
            }
        }

        // Runs only when no request is selected yet: it starts one blank row in no-GST mode and
        // selects the first template.
        if (itemlist.size() > 0) {
            if (pos_quotationrequest == -1) {
                addQuotationItemList = new ArrayList<>();
                setItem();
                ShowItem(1, chk_none);
                pos_quotationrequest = 0;
                tv_quotation_request.setText(itemlist.get(pos_quotationrequest).toString());
            }
        }

        QuotationRequestDialog = new Dialog(this);
        QuotationRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        QuotationRequestDialog.setCancelable(false);
        QuotationRequestDialog.setContentView(R.layout.listalert);
        TextView tv_title = QuotationRequestDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        ListView lv_list = QuotationRequestDialog.findViewById(R.id.lv_list);
        ListItemAdapter listViewAdapter = new ListItemAdapter(this, itemlist);
        lv_list.setAdapter(listViewAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the already-selected entry just closes the dialog, keeping the entered
                // items; a new choice replaces them with that template's defaults.
                if (pos_quotationrequest != position) {
                    addQuotationItemList = new ArrayList<>();
                    pos_quotationrequest = position;
                    tv_quotation_request.setText(itemlist.get(position).toString());
                    SetDefaultItem();
                }
                QuotationRequestDialog.dismiss();

            }
        });

        Button btncancel = QuotationRequestDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuotationRequestDialog.dismiss();
            }
        });

    }

    /**
     * Builds the payment-mode dialog from the master modes; names and mode objects are kept in
     * parallel lists so a row position indexes both.
     */
    private void getpaymentmodes() {

        paymentmodes = new ArrayList<>();
        List<String> itemlist = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getModes().size(); i++) {
            itemlist.add(Shared.mastersdata.getModes().get(i).getName());
            paymentmodes.add(Shared.mastersdata.getModes().get(i));
        }

        PamentModeDialog = new Dialog(this);
        PamentModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PamentModeDialog.setCancelable(false);
        PamentModeDialog.setContentView(R.layout.listalert);
        TextView tv_title = PamentModeDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        ListView lv_list = PamentModeDialog.findViewById(R.id.lv_list);
        ListItemAdapter listViewAdapter = new ListItemAdapter(this, itemlist);
        lv_list.setAdapter(listViewAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is stored; getAddQuoteparam reads the mode id from
                // paymentmodes with it.
                pos_paymentmode = position;
                tv_payment_mode.setText(itemlist.get(position).toString());
                PamentModeDialog.dismiss();

            }
        });

        Button btncancel = PamentModeDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PamentModeDialog.dismiss();
            }
        });

    }

    /**
     * Opens a date picker that starts on tomorrow's date and writes the chosen date, as
     * yyyy-MM-dd, into the field named by type.
     */
    private void showdatepiker(String type) {
        final Calendar c = Calendar.getInstance();
        // Moving one day forward makes tomorrow the picker's initial date.
        c.add(Calendar.DATE, 1);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, so 1 is added; month index 4 and day 7
                        // become "05" and "07".
                        final String strdate = (year + "-" + checkDigit(monthOfYear + 1) + "-"
                                + checkDigit(dayOfMonth));
                        if (type.equalsIgnoreCase("quotationdata")) {
                            quotationdata = strdate;
                            tv_quotation_date.setText(quotationdata);
                        } else if (type.equalsIgnoreCase("periodfromdata")) {
                            periodfromdata = strdate;
                            tv_period_form.setText(periodfromdata);
                        } else if (type.equalsIgnoreCase("periodtodata")) {
                            periodtodata = strdate;
                            tv_period_to.setText(periodtodata);
                        }

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    /**
     * Pads single-digit values with a leading zero: 7 gives "07", 12 stays "12".
     */
    public String checkDigit(int number) {
        String str;
        if (number <= 9) {
            str = "0" + number;
        } else {
            str = String.valueOf(number);
        }
        return str;
    }

    /**
     * Loads the lead's status documents. If one matches the lead's current status, sd_id is taken
     * from that matching entry. Otherwise CreateStatusDoc adds one and calls back here, so
     * the check runs again. sd_id stays 0 until this chain finds a match, and a quote saved before
     * then sends 0.
     */
    private void call_leaddoclist() {

        llleaddoclist = new ArrayList<>();
        startProDialog();
        String leadid = "" + Shared.selectreferraldata.getId();

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<leadoclistdata>> call = apiService.getleaddoclist("YOUR_API_KEY", "api/v1/crm_status_doc", leadid);
        call.enqueue(new Callback<List<leadoclistdata>>() {
            @Override
            public void onResponse(@NonNull Call<List<leadoclistdata>> call, @NonNull Response<List<leadoclistdata>> response) {
                // A 200 with a body is treated as success; any other outcome just hides the
                // spinner and leaves sd_id unchanged.
                if (response.code() == 200 && response.body() != null) {
                    llleaddoclist = response.body();
                    boolean status_ava = false;
                    int matchpos = 0;
                    // The break keeps the first status document whose status matches the lead's,
                    // compared without case.
                    for (int i = 0; i < llleaddoclist.size(); i++) {
                        if (Shared.selectreferraldata.getLeadStatus().equalsIgnoreCase(llleaddoclist.get(i).getStatus())) {
                            status_ava = true;
                            matchpos = i;
                            break;
                        }
                    }

                    // The spinner stays up when a document has to be created, since
                    // CreateStatusDoc continues the same loading sequence.
                    if (status_ava) {
                        stopProDialog();
                        sd_id = llleaddoclist.get(matchpos).getId();
                    } else {
                        CreateStatusDoc();
                    }

                } else {
                    stopProDialog();
                }


            }

            @Override
            public void onFailure(@NonNull Call<List<leadoclistdata>> call, @NonNull Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Posts a multipart form creating a status document for the lead's current status, titled
     * "None", with no description, URL or files, then re-runs the lookup on HTTP 200 so sd_id can
     * be read from the new entry.
     */
    private void CreateStatusDoc() {
        String leadid = "" + Shared.selectreferraldata.getId();
        String status = "" + Shared.selectreferraldata.getLeadStatus();
        String authtoken = "YOUR_API_KEY";

        ArrayList<MultipartBody.Part> files = new ArrayList<>();

        RequestBody RbmodifiedBy = createPartFromString(Shared.getString("appuserId"));
        RequestBody RbsdDesc = createPartFromString("");
        RequestBody Rbleadid = createPartFromString("" + leadid);
        RequestBody RbStatus = createPartFromString(status);
        RequestBody Rbdoctitle = createPartFromString("None");
        RequestBody Rbdocurl = createPartFromString("");

        // The dialog is normally still showing from the lookup, in which case this call changes
        // nothing.
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<addnewdocdata> call =
                apiService.uploadstatusdoc(authtoken, "api/v1/crm_status_doc",
                        RbmodifiedBy, RbsdDesc, Rbleadid, RbStatus, Rbdoctitle, Rbdocurl, files);
        call.enqueue(new Callback<addnewdocdata>() {
            @Override
            public void onResponse(@NonNull Call<addnewdocdata> call, @NonNull Response<addnewdocdata> response) {
                // On 200 the lookup runs again and is what finally hides the spinner; any other
                // response or a failure stops here with sd_id unset.
                if (response.code() == 200) {

                    call_leaddoclist();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(@NonNull Call<addnewdocdata> call, @NonNull Throwable t) {
                stopProDialog();
            }
        });


    }

    /**
     * Wraps a plain string as a form-data request body for a multipart field.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }

    /**
     * Shows the single shared progress dialog, creating it on first use with Shared.activity as
     * its context; repeated calls while it is visible do nothing.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            // The dialog cannot be cancelled by the user, so every network path must end in
            // stopProDialog.
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Hides the progress dialog if it exists and is showing; safe to call several times in a row.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Posts the quotation JSON to the save endpoint; only an HTTP 200 marks a new quote and closes
     * the screen.
     */
    private void call_SaveQuote(String pdata) {

        startProDialog();

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<String> call = apiService.SaveQuote("YOUR_API_KEY", "/api/v1/exp_qi/save_quote", pdata);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                stopProDialog();
                // Any other status or a network failure leaves the form open with no message
                // shown.
                if (response.code() == 200) {

                    // Raised so another screen can notice that a quote was added.
                    Shared.addnewQuote = true;
                    finish();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                stopProDialog();

            }

        });

    }



}
