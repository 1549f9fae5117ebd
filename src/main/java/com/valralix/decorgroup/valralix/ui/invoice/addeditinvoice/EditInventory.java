/*
 * Loads the selected lead's inventory items from Shared.selectreferraldata into an editable item
 * list, lets the user switch between three GST display modes, and posts the edited names, ids,
 * master ids and quantities to the crm_lead_inventory endpoint. The work starts in onCreate. It
 * binds the views and builds the selection dialogs from Shared.mastersdata, turns the lead's items
 * into rows, and rebuilds the payment-term list. It then fetches the lead's status documents and
 * creates one when none matches the lead status. Row edits made in an adapter come back through
 * interfaceInvoiceGstListener into CountTotalItem, which recomputes the totals and refreshes
 * selectdatalist, the snapshot that the save button validates and serializes. State is shared with
 * other screens through Shared: activity, selectreferraldata, mastersdata, invoicepaymenttermlist
 * and addnewQuote.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
 * Activity that is its own click listener; onClick tells the sources apart by comparing the
 * clicked view against the bound fields.
 */
public class EditInventory extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlback;
    TextView tv_header;
    LinearLayout ll_paymentterm, ll_totalgst;
    AppCompatTextView tv_quotation_request, tv_quotation_date, tv_payment_mode, tv_payer, tv_period_to
            , tv_period_form, tv_payment_terms, tv_grand_total, tv_total_gst, tv_gsttotal_amount;
    AppCompatCheckBox chk_none, chk_total, chk_item, chk_export;
    /**
     * Live row list handed by reference to whichever adapter ShowItem or AddNewItem attaches.
     * Picking a different voucher template replaces it with a new list.
     */
    List<AddInvoiceItem> addQuotationItemList = new ArrayList<>();
    /**
     * Appended after the adapter rows in CountTotalItem. This class adds nothing to it itself.
     */
    List<AddInvoiceItem> addTaskQuotationItemList = new ArrayList<>();
    /**
     * Assigned only in CountTotalItem, as a Gson copy of the adapter's rows plus the task rows.
     * The save click validates and sends this copy, not addQuotationItemList.
     */
    List<AddInvoiceItem> selectdatalist;

    InvoiceAddNoneGSTAdapter quotationsAddNoneGSTAdapter;
    InventoryAddTotalGSTAdapter QuotationsAddTotalGSTAdapter;
    InvoiceAddItemGSTAdapter quotationsAddItemGSTAdapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv_itemlist;
    AppCompatImageView img_additem;

    /**
     * 1 means no GST, 2 means GST on the total, 3 means GST per item. ShowItem sets it, and
     * AddNewItem and CountTotalItem branch on it.
     */
    int gsttype = 1;
    /**
     * GST percentage parsed from et_total_gst by SetTotalGST. It is 0.0 when the field is blank or
     * not a number.
     */
    Double totalgst = 0.0;
    /**
     * GST amount derived from the percentage in mode 2: subtotal * totalgst / 100.
     */
    Double counttotalgst = 0.0;
    AppCompatButton btn_addquote;
    Dialog QuotationRequestDialog, PamentModeDialog, BankDialog;
    /**
     * -1 means nothing has been picked yet. The click handlers store the picked list position
     * here. pos_quotationrequest is also compared on each pick so that picking the same template
     * again does not reset the rows.
     */
    int pos_quotationrequest = -1, pos_paymentmode = -1, pos_selectbank = -1;
    /**
     * Dates in yyyy-MM-dd form filled by showdatepiker. They are empty on creation, so initview
     * shows the date fields blank.
     */
    String quotationdata = "", periodfromdata = "", periodtodata = "";
    int pos_selectedbank = -1;
    private int mYear, mMonth, mDay, mHour, mMinute;

    public SimpleDateFormat serverdateFormat = new SimpleDateFormat("yyyy-MM-dd");

    ArrayList<CheckListItem> selectpaymenttermlist;
    List<AutoTextItem> BankListData;
    AutoListAdapter BankAdapter;
    List<VoucherTemplate> voucherTemplateList;

    List<Mode> paymentmodes;
    List<Bank> BankList;

    AppCompatEditText et_transaction_ref, et_total_gst;
    AppCompatTextView et_bank, tv_header_quotation_request, tv_header_quotation_date, tv_header_payment_mode;
    private AutoTextItem selectedbank;

    Double grandtotal = 0.0;
    ApiInterface apiService;
    List<leadoclistdata> llleaddoclist;
    ProgressDialog progressDialog;
    /**
     * Id of the status document whose status matches the lead's status, set once call_leaddoclist
     * finds it.
     */
    int sd_id;

    @Override
    protected void onResume() {
        super.onResume();
    }

    Boolean isupdate = false;
    /**
     * quote_id comes from the "quote_id" intent extra and is null when the extra is absent.
     * BreakdownName is scratch space reused for each row in SetUpdateData.
     */
    String quote_id = "", bankoldname = "", BreakdownName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inventory);

        // Must be set before any startProDialog call, because the progress dialog is built with
        // Shared.activity as its context.
        Shared.activity = EditInventory.this;

        quote_id = getIntent().getStringExtra("quote_id");
        // A fresh list, so payment terms left over from an earlier screen do not carry over;
        // setPaymentTermData fills it next.
        Shared.invoicepaymenttermlist = new ArrayList<>();

        // initview has to run before SetUpdateData, because SetUpdateData ends in ShowItem, which
        // uses the checkboxes, et_total_gst and rv_itemlist bound here.
        initview();
        SetUpdateData();
        setPaymentTermData();
        call_leaddoclist();

        // setPaymentTermData marks every term unselected, so at this point the label is set to
        // "0".
        getSelectpaymentTerm(Shared.invoicepaymenttermlist);
    }

    /**
     * Converts each of the lead's inventory items into an editable row with rate, GST and total at
     * zero. The server row id goes in id and the master item id in breakdown_id, so the save
     * payload can send both back. It finishes by opening the screen in GST-on-total mode.
     */
    private void SetUpdateData() {
        for (int i = 0; i < Shared.selectreferraldata.getInventory_items().size(); i++) {
            BreakdownName = "";

            BreakdownName = Shared.selectreferraldata.getInventory_items().get(i).getName();
            int qty = Shared.selectreferraldata.getInventory_items().get(i).getQty();
            Integer itemid = Shared.selectreferraldata.getInventory_items().get(i).getMasterId();
            Integer qih = 0;
            // The server id is stored as a string. get_crm_lead_inventory_param later sends ""
            // instead when it is empty or "0".
            String Vid = "" + Shared.selectreferraldata.getInventory_items().get(i).getId();

            AddInvoiceItem item = new AddInvoiceItem();
            item.setItemname(BreakdownName);
            item.setId(Vid);
            item.setVoucher_id("");
            item.setRate(0.0);
            // A stored quantity of 0 is shown as 1, while any other value is kept; for example 0
            // becomes 1 and 3 stays 3.
            if (qty == 0) {
                item.setQty(1);
            } else {
                item.setQty(qty);
            }

            item.setOptype("+");
            item.setItemgst(0.0);
            item.setItemtotal(0.0);
            item.setBreakdown_id(itemid);
            item.setQih(qih);

            addQuotationItemList.add(item);
        }
        // Attaches the total-GST adapter and ticks chk_total. The adapter's callbacks then feed
        // CountTotalItem, which fills selectdatalist.
        ShowItem(2, chk_total);
    }

    /**
     * Builds one unselected CheckListItem per master payment term into the shared list, keeping
     * the term id as a string.
     */
    private void setPaymentTermData() {
        Boolean isselect = false;
        for (int i = 0; i < Shared.mastersdata.getPaymentTerms().size(); i++) {
            CheckListItem item = new CheckListItem();
            item.setID("" + Shared.mastersdata.getPaymentTerms().get(i).getId());
            item.setName(Shared.mastersdata.getPaymentTerms().get(i).getName());
            item.setSelected(isselect);
            Shared.invoicepaymenttermlist.add(item);
        }

        // Both branches hide the payment-term row, so it stays hidden whether or not any terms
        // exist.
        if (Shared.invoicepaymenttermlist.size() > 0) {
            ll_paymentterm.setVisibility(View.GONE);
        } else {
            ll_paymentterm.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the ticked terms and shows their count. For example, two ticked terms give
     * "Selected(2)", and none gives "0".
     */
    private void getSelectpaymentTerm(ArrayList<CheckListItem> invoicepaymenttermlist) {
        selectpaymenttermlist = new ArrayList<>();
        for (int i = 0; i < invoicepaymenttermlist.size(); i++) {
            if (invoicepaymenttermlist.get(i).getSelected()) {
                selectpaymenttermlist.add(invoicepaymenttermlist.get(i));
            }
        }

        if (selectpaymenttermlist.size() > 0) {
            int sz = selectpaymenttermlist.size();
            tv_payment_terms.setText("Selected(" + sz + ")");
        } else {
            tv_payment_terms.setText("0");
        }

    }

    /**
     * Binds every view, marks the required headers, registers the click and text listeners, and
     * builds the three selection dialogs and the bank name list from master data. The dialog
     * contents are fixed once built here.
     */
    private void initview() {
        String payername = "";

        // When both names are empty, the payer shown is the name stored under "chatname_" plus
        // the lead's getSkypeId value.
        if (Shared.selectreferraldata.getPrimaryContactFirstName().equalsIgnoreCase("") &&
                Shared.selectreferraldata.getPrimaryContactLastName().equalsIgnoreCase("")) {
            payername = Shared.getString("chatname_" + Shared.selectreferraldata.getSkypeId());
        } else {
            // The master-data fallback is used only when both names are empty, so a first name "A"
            // with an empty last name is shown as "A " with a trailing space.
            payername = Shared.selectreferraldata.getPrimaryContactFirstName() + " " +
                    Shared.selectreferraldata.getPrimaryContactLastName();
        }

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText(getResources().getString(R.string.addinventory));

        rlback = (RelativeLayout) findViewById(R.id.rlback);

        ll_paymentterm = (LinearLayout) findViewById(R.id.ll_paymentterm);

        tv_quotation_request = (AppCompatTextView) findViewById(R.id.tv_quotation_request);
        tv_quotation_date = (AppCompatTextView) findViewById(R.id.tv_quotation_date);
        // On first creation these three strings are still empty, so the fields start blank.
        tv_quotation_date.setText(quotationdata);
        tv_payment_mode = (AppCompatTextView) findViewById(R.id.tv_payment_mode);
        tv_payer = (AppCompatTextView) findViewById(R.id.tv_payer);
        tv_payer.setText(payername);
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
        // Appends a red asterisk to each of these three headers; see sethinttext_sign.
        sethinttext_sign(tv_header_quotation_request, getResources().getString(R.string.invoice_request) + " ");
        sethinttext_sign(tv_header_quotation_date, getResources().getString(R.string.invoice_date) + " ");
        sethinttext_sign(tv_header_payment_mode, getResources().getString(R.string.payment_mode) + " ");

        rv_itemlist = (RecyclerView) findViewById(R.id.rv_itemlist);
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
        // Every change to the GST percentage recalculates the totals. ShowItem's setText("") also
        // fires this watcher, because setText reports a text change.
        et_total_gst.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SetTotalGST();
            }
        });

        // The dialogs are built once here and only shown later by onClick, so their lists reflect
        // master data as it was at creation.
        getQuotationRequest();
        getpaymentmodes();
        getBankList();

        // Banks can be null in master data; getBankList guards the same case inside its loop
        // condition.
        if (Shared.mastersdata.getBanks() != null) {
            setautoedittext();
        }

    }

    /**
     * Copies only the bank names into AutoTextItem entries. No adapter is attached here.
     */
    private void setautoedittext() {
        BankListData = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getBanks().size(); i++) {
            AutoTextItem item = new AutoTextItem();
            item.setName(Shared.mastersdata.getBanks().get(i).getName());
            BankListData.add(item);
        }
    }

    /**
     * Parses the percentage, treating blank or unparsable text as 0; for example "18" gives 18.0
     * and "18%" gives 0.0. It recalculates only when a total-GST adapter exists, using that
     * adapter's current rows rather than addQuotationItemList.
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
            List<AddInvoiceItem> list = QuotationsAddTotalGSTAdapter.getAllItemData();
            CountTotalItem(list);
        }

    }

    /**
     * Adds a blank row with rate 0.0 and quantity 1. It is used after a template change, while
     * AddNewItem prepares its rows with rate 1.0 instead.
     */
    private void setItem() {
        AddInvoiceItem item = new AddInvoiceItem();
        item.setItemname("");
        item.setRate(0.0);
        item.setQty(1);
        item.setOptype("+");
        item.setItemgst(0.0);
        item.setItemtotal(0.0);
        addQuotationItemList.add(item);
    }

    /**
     * Each view maps to one action. The three GST checkboxes zero the per-row totals and then
     * rebuild the list in the chosen mode.
     */
    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if (v == chk_none) {
            // ChangeItemData runs before ShowItem so that totals and GST worked out in the
            // previous mode are not carried into the new one.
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
            // The null checks only matter before initview runs; after onCreate all three dialogs
            // exist.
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
            // Opens the payment-term screen without extras. This activity's onResume does not
            // rerun getSelectpaymentTerm.
            Intent i = new Intent(this, InvoicePaymentTerms.class);
            startActivity(i);
        } else if (v == btn_addquote) {
            if (QuotationsAddTotalGSTAdapter != null) {
                QuotationsAddTotalGSTAdapter.getAllItemData();
            }
            Boolean isdata = true;
            String message = "Please Add Data";

            // Stops at the first row with an empty name and reports it as 1-based; for example, a
            // blank third row gives "enter item 3". In per-item mode the row's GST is also
            // checked.
            for (int i = 0; i < selectdatalist.size(); i++) {
                if (selectdatalist.get(i).getItemname().toString().equalsIgnoreCase("")) {
                    isdata = false;
                    message = "enter item " + (i + 1);
                    break;
                } else {
                    if (chk_item.isChecked()) {
                        if (String.valueOf(selectdatalist.get(i).getItemgst()).toString().equalsIgnoreCase("")) {
                            isdata = false;
                            message = "enter item " + (i + 1) + " GST";
                            break;
                        }
                    }

                }
            }

            // The payload is built and sent only when every row passed; otherwise the message is
            // shown as a long toast.
            if (isdata) {
                get_crm_lead_inventory_param();
            } else {
                Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the save body. It holds lead_id, company_id, loggedin_user, handle_qih "yes" and an
     * inventory_items array with name, id, master_id and qty as strings, one entry per row of
     * selectdatalist. On a JSONException the stack trace is printed and no request is sent.
     */
    private void get_crm_lead_inventory_param() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.accumulate("lead_id", "" + Shared.selectreferraldata.getId());
            jsonobject.accumulate("company_id", "YOUR_COMPANY_ID");
            jsonobject.accumulate("loggedin_user", Shared.getString("appuserId"));
            jsonobject.accumulate("handle_qih", "yes");

            JSONArray array = new JSONArray();

            for (int i = 0; i < selectdatalist.size(); i++) {
                int qty = selectdatalist.get(i).getQty();

                JSONObject param = new JSONObject();
                param.accumulate("name", "" + selectdatalist.get(i).getItemname());

                // A stored id of "" or "0" is sent as an empty id, and any other id is sent
                // unchanged; for example "42" stays "42".
                if (!selectdatalist.get(i).getId().equalsIgnoreCase("") && !selectdatalist.get(i).getId().equalsIgnoreCase("0")) {
                    param.accumulate("id", "" + selectdatalist.get(i).getId());
                } else {
                    param.accumulate("id", "");
                }
                // A master id of 0 is sent as an empty string, and any other value as its decimal
                // text.
                if (selectdatalist.get(i).getBreakdown_id() == 0) {
                    param.accumulate("master_id", "");
                } else {
                    param.accumulate("master_id", "" + selectdatalist.get(i).getBreakdown_id());
                }

                param.accumulate("qty", "" + qty);

                array.put(param);
            }

            // put replaces any earlier value under this key, while the accumulate calls above add
            // keys that are not yet present.
            jsonobject.put("inventory_items", array);

            String myform = jsonobject.toString();
            call_save_crm_lead_inventory(myform);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Posts the JSON string and keeps the spinner up until a reply arrives. On HTTP 200 it raises
     * Shared.addnewQuote and closes the screen. Any other code or a network failure only hides the
     * spinner, leaving the user's rows in place.
     */
    private void call_save_crm_lead_inventory(String param) {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<String> call1 = apiService.save_crm_lead_inventory("YOUR_API_KEY",
                "api/v1/crm_lead_inventory", param);
        call1.enqueue(new Callback<String>() {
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

    // type: 1 = no GST, 2 = GST on total, 3 = GST per item
    private void ShowItem(int type, AppCompatCheckBox checked) {
        // Resets the GST values, unchecks all three boxes and checks only the given one, so the
        // boxes behave like a radio group. The total-GST row is hidden in every mode.
        totalgst = 0.0;
        counttotalgst = 0.0;

        gsttype = type;
        chk_none.setChecked(false);
        chk_total.setChecked(false);
        chk_item.setChecked(false);
        checked.setChecked(true);

        ll_totalgst.setVisibility(View.GONE);
        // Clearing the field fires the TextWatcher, which runs SetTotalGST against whatever
        // total-GST adapter already exists.
        et_total_gst.setText("");

        if (type == 1) {
            // Each mode gets a new adapter around the same addQuotationItemList. Its list callback
            // forwards the adapter's rows to CountTotalItem, which keeps the totals and
            // selectdatalist current.
            quotationsAddNoneGSTAdapter = new InvoiceAddNoneGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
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
            // This adapter is also read directly by SetTotalGST and by the save click.
            QuotationsAddTotalGSTAdapter = new InventoryAddTotalGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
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
            quotationsAddItemGSTAdapter = new InvoiceAddItemGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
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
     * Zeroes each row's total and GST in place, leaving name, rate, quantity and sign untouched.
     */
    private void ChangeItemData() {
        for (int i = 0; i < addQuotationItemList.size(); i++) {
            addQuotationItemList.get(i).setItemtotal(0.0);
            addQuotationItemList.get(i).setItemgst(0.0);
        }
    }

    /**
     * Takes a Gson round-trip copy of the rows, so later edits in the adapter do not change
     * selectdatalist until the next callback. It then recomputes the grand total shown on screen.
     */
    private void CountTotalItem(List<AddInvoiceItem> list) {
        Gson gson = new Gson();
        String lstExpList = gson.toJson(list, new TypeToken<List<AddInvoiceItem>>() {
        }.getType());
        selectdatalist = new ArrayList<>();
        selectdatalist = gson.fromJson(lstExpList, new TypeToken<List<AddInvoiceItem>>() {
        }.getType());
        if (addTaskQuotationItemList != null) {
            selectdatalist.addAll(addTaskQuotationItemList);
        }

        grandtotal = 0.0;
        // Rows marked "+" are added and rows marked "-" subtracted; any other sign is ignored. For
        // example, +100, +50 and -30 give 120.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOptype().equalsIgnoreCase("+")) {
                grandtotal = grandtotal + list.get(i).getItemtotal();
            } else if (list.get(i).getOptype().equalsIgnoreCase("-")) {
                grandtotal = grandtotal - list.get(i).getItemtotal();
            }
        }

        // In mode 2 the pre-GST subtotal is shown, and the GST amount is added to it. With a
        // subtotal of 120 and 18 percent, the GST is 21.60 and the grand total 141.60. Other modes
        // show the signed sum unchanged.
        if (gsttype == 2) {
            counttotalgst = 0.0;
            tv_gsttotal_amount.setText(String.format("%.2f", grandtotal));
            if (totalgst != 0.0) {
                counttotalgst = ((grandtotal * totalgst) / 100);
            } else {
                counttotalgst = 0.0;
            }
            grandtotal = grandtotal + counttotalgst;
            tv_total_gst.setText(String.format("%.2f", counttotalgst));
        }

        // A negative result is displayed as 0.00, but grandtotal keeps the negative value.
        // String.format uses the default locale, so the decimal separator follows the device's
        // setting.
        if (grandtotal < 0.0) {
            tv_grand_total.setText("0.00");
        } else {
            tv_grand_total.setText(String.format("%.2f", grandtotal));
        }

    }

    /**
     * Colours only the appended asterisk. For a header of length 5, the span covers index 5 to 6,
     * which is just the "*".
     */
    private void sethinttext_sign(AppCompatTextView headertext, String headername) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(headername);
        int start = builder.length();

        builder.append("*");
        int end = builder.length();

        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        headertext.setText(builder);
    }

    /**
     * Prepares a row with rate 1.0 and quantity 1 and passes it to the adapter for the current
     * mode. When that mode has no adapter yet, one is created over the existing list and the
     * prepared row is not added.
     */
    private void AddNewItem() {
        AddInvoiceItem item = new AddInvoiceItem();
        item.setItemname("");
        item.setRate(1.0);
        item.setQty(1);
        item.setOptype("+");
        item.setItemgst(0.0);
        item.setItemtotal(0.0);

        if (gsttype == 1) {
            if (quotationsAddNoneGSTAdapter == null) {
                quotationsAddNoneGSTAdapter = new InvoiceAddNoneGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
                    @Override
                    public void onItemClick(List<AddInvoiceItem> addQuotationItemList) {
                        CountTotalItem(addQuotationItemList);
                    }

                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
                rv_itemlist.setAdapter(quotationsAddNoneGSTAdapter);
                // Lets the RecyclerView keep as many off-screen row views as there are rows before
                // recycling them.
                rv_itemlist.setItemViewCacheSize(addQuotationItemList.size());
            } else {
                quotationsAddNoneGSTAdapter.AddNewItem(item);
            }

        } else if (gsttype == 2) {
            if (QuotationsAddTotalGSTAdapter == null) {
                QuotationsAddTotalGSTAdapter = new InventoryAddTotalGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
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
                quotationsAddItemGSTAdapter = new InvoiceAddItemGSTAdapter(this, addQuotationItemList, new interfaceInvoiceGstListener() {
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
     * Lists only voucher templates whose head type is 1 or 3. voucherTemplateList keeps the same
     * order as the displayed names, so a list position indexes both.
     */
    private void getQuotationRequest() {
        voucherTemplateList = new ArrayList<>();
        List<String> itemlist = new ArrayList();
        for (int i = 0; i < Shared.mastersdata.getVoucherTemplates().size(); i++) {
            int ty = Shared.mastersdata.getVoucherTemplates().get(i).getHeadType();
            if (ty == 1 || ty == 3) {
                itemlist.add(Shared.mastersdata.getVoucherTemplates().get(i).getName());
                voucherTemplateList.add(Shared.mastersdata.getVoucherTemplates().get(i));

            }
        }

        for (int j = 0; j < voucherTemplateList.size(); j++) {
        }

        QuotationRequestDialog = new Dialog(this);
        QuotationRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so only a list tap or the cancel button closes it.
        QuotationRequestDialog.setCancelable(false);
        QuotationRequestDialog.setContentView(R.layout.listalert);
        TextView tv_title = (TextView) QuotationRequestDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");
        ListView lv_list = (ListView) QuotationRequestDialog.findViewById(R.id.lv_list);
        lv_list.setAdapter(new ListItemAdapter(this, itemlist));

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Picking a different template throws away all rows, starts over with one blank
                // row and switches to no-GST mode. Picking the same template again only closes the
                // dialog.
                if (pos_quotationrequest != position) {
                    addQuotationItemList = new ArrayList<>();
                    setItem();
                    ShowItem(1, chk_none);

                    pos_quotationrequest = position;
                    tv_quotation_request.setText(itemlist.get(position).toString());
                }
                QuotationRequestDialog.dismiss();
            }
        });

        Button btncancel = (Button) QuotationRequestDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuotationRequestDialog.dismiss();
            }
        });
    }

    /**
     * The null guard sits in the loop condition, so missing bank data gives an empty dialog rather
     * than no dialog. BankList keeps the same order as the names.
     */
    private void getBankList() {
        BankList = new ArrayList<>();
        List<String> itemlist = new ArrayList();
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
        ListView lv_list = (ListView) BankDialog.findViewById(R.id.lv_list);
        lv_list.setAdapter(new ListItemAdapter(this, itemlist));

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the position and displayed name are stored; the save payload does not
                // include the bank.
                pos_selectbank = position;
                et_bank.setText(itemlist.get(position).toString());
                BankDialog.dismiss();
            }
        });

        Button btncancel = (Button) BankDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankDialog.dismiss();
            }
        });
    }

    /**
     * Payment modes are listed in master-data order, and paymentmodes keeps the same order as the
     * names. There is no null guard here, unlike getBankList.
     */
    private void getpaymentmodes() {
        paymentmodes = new ArrayList<>();
        List<String> itemlist = new ArrayList();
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
        ListView lv_list = (ListView) PamentModeDialog.findViewById(R.id.lv_list);
        lv_list.setAdapter(new ListItemAdapter(this, itemlist));

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                pos_paymentmode = position;
                tv_payment_mode.setText(itemlist.get(position).toString());
                PamentModeDialog.dismiss();
            }
        });

        Button btncancel = (Button) PamentModeDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PamentModeDialog.dismiss();
            }
        });
    }

    /**
     * Opens the picker preset to tomorrow. Calendar.add rolls the month and year over when the day
     * passes the end of the month. The type string decides which date field receives the result.
     */
    private void showdatepiker(String type) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Picker months are zero-based, hence the +1; for example, month index 2
                        // and day 5 become "03" and "05".
                        String date = year + "-" + checkDigit(monthOfYear + 1) + "-" + checkDigit(dayOfMonth);
                        if (type.equalsIgnoreCase("quotationdata")) {
                            quotationdata = date;
                            tv_quotation_date.setText(quotationdata);
                        } else if (type.equalsIgnoreCase("periodfromdata")) {
                            periodfromdata = date;
                            tv_period_form.setText(periodfromdata);
                        } else if (type.equalsIgnoreCase("periodtodata")) {
                            periodtodata = date;
                            tv_period_to.setText(periodtodata);
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Pads 0 through 9 with a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Fetches the lead's status documents and looks for the first whose status equals the lead
     * status, ignoring case. A match is stored in sd_id. With no match, including an empty list,
     * it creates the document and asks again. The spinner stays up across this chain.
     */
    private void call_leaddoclist() {
        llleaddoclist = new ArrayList<>();
        startProDialog();
        String lead_id = "" + Shared.selectreferraldata.getId();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<leadoclistdata>> call = apiService.getleaddoclist("YOUR_API_KEY",
                "api/v1/crm_status_doc", lead_id);
        call.enqueue(new Callback<List<leadoclistdata>>() {
            @Override
            public void onResponse(Call<List<leadoclistdata>> call, Response<List<leadoclistdata>> response) {
                if (response.code() == 200 && response.body() != null) {
                    llleaddoclist = response.body();
                    Boolean isfound = false;
                    int matchpos = 0;

                    for (int i = 0; i < llleaddoclist.size(); i++) {
                        if (Shared.selectreferraldata.getLeadStatus().equalsIgnoreCase(llleaddoclist.get(i).getStatus())) {
                            isfound = true;
                            matchpos = i;
                            break;
                        }
                    }

                    if (isfound) {
                        stopProDialog();
                        sd_id = llleaddoclist.get(matchpos).getId();
                    } else {
                        // The spinner is not stopped here; CreateStatusDoc keeps it showing until
                        // its own reply or the next lookup ends.
                        CreateStatusDoc();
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
     * Sends a multipart request with the app user, an empty creator, the lead id, the lead status,
     * doc type "None", an empty extension and no file parts. On HTTP 200 it reruns the lookup, so
     * lookup and create alternate until a match is found or a request fails.
     */
    private void CreateStatusDoc() {
        String lead_id = "" + Shared.selectreferraldata.getId();
        String status = "" + Shared.selectreferraldata.getLeadStatus();
        ArrayList<MultipartBody.Part> Documents = new ArrayList<>();

        RequestBody app_user = createPartFromString(Shared.getString("appuserId"));
        RequestBody created_by = createPartFromString("");
        RequestBody lead_id1 = createPartFromString("" + lead_id);
        RequestBody status1 = createPartFromString(status);
        RequestBody doctype = createPartFromString("None");
        RequestBody ext = createPartFromString("");

        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<addnewdocdata> call1 = apiService.uploadstatusdoc("YOUR_API_KEY",
                "api/v1/crm_status_doc", app_user, created_by,
                lead_id1, status1, doctype, ext, Documents);
        call1.enqueue(new Callback<addnewdocdata>() {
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
     * Wraps a plain string as a form part with the multipart/form-data media type.
     */
    private RequestBody createPartFromString(String description) {
        return RequestBody.create(MultipartBody.FORM, description);
    }

    /**
     * Reuses one dialog for the activity's lifetime, building it lazily on first use. It is not
     * cancelable, which blocks the user until stopProDialog runs, and a dialog that is already
     * showing is left as is.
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
     * Does nothing when there is no dialog or it is already dismissed, so the chained callbacks
     * can call it more than once.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts a JSON string to the save_invoice path. On HTTP 200 it raises Shared.addnewQuote and
     * closes the screen; otherwise it hides the spinner.
     */
    private void call_SaveQuote(String param) {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<String> call1 = apiService.SaveQuote("YOUR_API_KEY",
                "/api/v1/exp_qi/save_invoice", param);
        call1.enqueue(new Callback<String>() {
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

    /**
     * Builds each task's label from its name and description. A description that is null or the
     * literal text "null" is ignored, and an empty name gives the description alone. For example,
     * name "Paint" and description "walls" give "Paint walls". Returns true at the first
     * case-insensitive match and false when the task list is null.
     */
    private Boolean CheckInTaskList(String itemname) {
        Boolean isintask = false;
        if (Shared.selectreferraldata.getTaskList() != null) {
            for (int i = 0; i < Shared.selectreferraldata.getTaskList().size(); i++) {
                String taskname = Shared.selectreferraldata.getTaskList().get(i).getTaskName();
                if (Shared.selectreferraldata.getTaskList().get(i).getTaskDescription() != null && !Shared.selectreferraldata.getTaskList().get(i).getTaskDescription().equalsIgnoreCase("null")) {
                    if (taskname.equalsIgnoreCase("")) {
                        taskname = Shared.selectreferraldata.getTaskList().get(i).getTaskDescription();
                    } else {
                        taskname = taskname + " " + Shared.selectreferraldata.getTaskList().get(i).getTaskDescription();
                    }
                }
                if (taskname.equalsIgnoreCase(itemname)) {
                    isintask = true;
                    break;
                }
            }
            return isintask;
        } else {
            return isintask;
        }
    }

    /**
     * Returns true when any entry in Shared.InventoryItemList has an id equal, by equals, to
     * master_id, and false when the list is null or has no match.
     */
    private Boolean get_v_Type(Integer master_id) {
        Boolean isinvitem = false;
        if (Shared.InventoryItemList != null) {
            for (int i = 0; i < Shared.InventoryItemList.size(); i++) {
                if (Shared.InventoryItemList.get(i).getId().equals(master_id)) {
                    isinvitem = true;
                    break;
                }
            }
            return isinvitem;
        } else {
            return isinvitem;
        }
    }
}
