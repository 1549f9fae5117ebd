/*
 * Backs a RecyclerView of editable invoice line items. Each row has an item name that
 * autocompletes from Shared.InventoryItemList, a rate, a quantity, an op type of "+" or "-", and a
 * total equal to rate times quantity. Edits in a row are written straight into the AddInvoiceItem
 * list given to the constructor. After most changes, that whole list is handed to the
 * interfaceInvoiceGstListener. Deleting a row goes through a confirm dialog, removes the item
 * locally, and for items with a usable id starts an asynchronous delete request. Text watchers are
 * detached at the start of each bind and attached again at its end, so loading the model into the
 * fields does not feed back into it.
 */
package com.valralix.decorgroup.valralix.ui.invoice.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.HeadBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.interfaceInvoiceGstListener;
import com.valralix.decorgroup.valralix.ui.leadquote.model.AddInvoiceItem;
import com.valralix.decorgroup.valralix.ui.register.adapter.InventoryItemListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InventoryAddTotalGSTAdapter extends RecyclerView.Adapter<InventoryAddTotalGSTAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so every setter call in this adapter changes the caller's own
     * items and the caller sees them at once.
     */
    List<AddInvoiceItem> datalist;
    Context mContext;
    /**
     * Receives the whole list after an item is picked and after rate, quantity, op type or delete
     * changes. Typing a name alone never calls it.
     */
    interfaceInvoiceGstListener listener;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A recycled holder still carries the watchers from its last bind. Removing them first
        // stops the setText calls below, which only load the model into the fields, from rewriting
        // rate and qty and calling the listener on every bind.
        holder.et_rate.removeTextChangedListener(holder.rateWatcher);
        holder.et_item_name.removeTextChangedListener(holder.nameWatcher);
        holder.et_total_qty.removeTextChangedListener(holder.qtyWatcher);

        // A lone row hides its delete icon, so this adapter never lets the last item be deleted.
        // INVISIBLE keeps the icon's space, so the row layout does not shift.
        if (getItemCount()==1)
        {
            holder.img_delete_item.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.img_delete_item.setVisibility(View.VISIBLE);
        }

        // Rows alternate colours: even positions (Item 1, Item 3, ...) use c_firstrow and odd
        // positions use c_secondrow.
        if (holder.getAdapterPosition() % 2 == 0) {

            holder.mainview.setBackgroundColor(mContext.getResources().getColor(R.color.c_firstrow));
        } else {
            holder.mainview.setBackgroundColor(mContext.getResources().getColor(R.color.c_secondrow));
        }

        // A fresh copy of Shared.InventoryItemList and a new suggestion adapter are made on every
        // bind. Each row therefore filters its own list and picks up whatever the shared list
        // holds at bind time.
        InventoryHeadBreakdownItemList = new ArrayList<>();
        InventoryHeadBreakdownItemList.addAll(Shared.InventoryItemList);

        inventoryitemlistadapter = new InventoryItemListAdapter(mContext, R.layout.row_suburblist, InventoryHeadBreakdownItemList);

        // A threshold of 1 makes suggestions appear after the first typed character.
        holder.et_item_name.setThreshold(1);
        holder.et_item_name.setAdapter(inventoryitemlistadapter);

        // The inner position parameter shadows the bind position and indexes the filtered
        // dropdown. That is why the chosen HeadBreakdown is read from the parent rather than from
        // InventoryHeadBreakdownItemList.
        holder.et_item_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id
            ) {

                HeadBreakdown headBreakdown = (HeadBreakdown)parent.getItemAtPosition(position);

                // This setText also runs nameWatcher, which stores the trimmed name. The lines
                // below then overwrite it with the untrimmed name.
                holder.et_item_name.setText(""+headBreakdown.getName());

                // The selected inventory record fills the row's voucher, breakdown and master ids
                // and its qih value, and sets the rate from its amount. The quantity already in
                // the row is kept.
                datalist.get(holder.getAdapterPosition()).setVoucher_id(""+headBreakdown.getVoucher_id());
                datalist.get(holder.getAdapterPosition()).setItemname(""+headBreakdown.getName());
                datalist.get(holder.getAdapterPosition()).setBreakdown_id(headBreakdown.getId());
                datalist.get(holder.getAdapterPosition()).setRate(headBreakdown.getAmount());
                datalist.get(holder.getAdapterPosition()).setQih(headBreakdown.getQihValue());
                datalist.get(holder.getAdapterPosition()).setMaster_id(headBreakdown.getMaster_id());

                double rate = 0;
                rate = headBreakdown.getAmount();
                double QTY = datalist.get(holder.getAdapterPosition()).getQty();

                // Example: an amount of 150.0 with quantity 3 gives 450.0, shown as "450.00".
                Double itemTotal = rate* QTY;
                datalist.get(holder.getAdapterPosition()).setItemtotal(itemTotal);

                String doubleAsString = String.format("%.2f", itemTotal);

                holder.tv_item_total.setText(doubleAsString);

                holder.tv_op_type.setText(""+headBreakdown.getOpType());


                // Setting the rate text fires rateWatcher, which parses the value again, computes
                // the same total and calls the listener. One selection therefore reaches the
                // listener twice.
                holder.et_rate.setText(""+headBreakdown.getAmount());
                listener.onItemClick(datalist);
            }
        });

        inventoryitemlistadapter.getFilter().filter("djd");

        String s1 = "" + "Item " +((holder.getAdapterPosition() + 1));
        holder.tv_header_item.setText(s1);

        // getItemname must not be null here, because equalsIgnoreCase is called on it. An empty
        // name clears the field explicitly, so a recycled view does not keep another row's text.
        if (datalist.get(holder.getAdapterPosition()).getItemname().equalsIgnoreCase("")) {
            holder.et_item_name.setText("");
        } else {
            holder.et_item_name.setText(datalist.get(holder.getAdapterPosition()).getItemname().toString().trim());
        }

        double rate = 0;

        rate = datalist.get(holder.getAdapterPosition()).getRate();

        // A zero rate shows as "0.0" and a zero quantity as "0", so every bind overwrites whatever
        // a recycled view was showing.
        if (rate == 0) {
            holder.et_rate.setText("" + 0.0);
        } else {
            holder.et_rate.setText("" + rate);
        }

        int QTY = 0;

        QTY = datalist.get(holder.getAdapterPosition()).getQty();


        if (QTY == 0) {
            holder.et_total_qty.setText("" + 0);

        } else {
            holder.et_total_qty.setText("" + QTY);

        }


        // The total is rebuilt from the model on every bind and written back, so itemtotal matches
        // rate and qty even for items added with only those two set.
        Double itemTotal = rate * QTY;

        datalist.get(holder.getAdapterPosition()).setItemtotal(itemTotal);

        String doubleAsString = String.format("%.2f", itemTotal);

        holder.tv_item_total.setText(doubleAsString);

        holder.tv_op_type.setText(datalist.get(holder.getAdapterPosition()).getOptype());

        // Handlers read holder.getAdapterPosition() at click time instead of using the bind
        // position. They act on the row's current index after rows above it are removed.
        holder.tv_op_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOPTYPE(holder.tv_op_type, holder.getAdapterPosition());
            }
        });

        holder.img_delete_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteAlert(holder.getAdapterPosition());
            }
        });

        // Headers get a trailing red asterisk through sethinttext_sign. This replaces the plain
        // text set on tv_header_item above.
        String title = "" + "Item " + ""+ ((holder.getAdapterPosition() + 1)) +" ";
        sethinttext_sign(holder.tv_header_item, title);

        sethinttext_sign(holder.tv_header_rate, "Rate ");

        sethinttext_sign(holder.tv_header_qty, "Qty ");

        sethinttext_sign(holder.tv_header_optype, "Op Type ");

        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                show_ItemDesc(holder.getAdapterPosition());

            }
        });

        // The watcher is stored in the holder as it is attached, so the next bind of this holder
        // can remove exactly this instance.
        holder.et_rate.addTextChangedListener(holder.rateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty or unparsable rate is stored as 0.0. For example, "12." parses to 12.0,
                // while "." falls back to 0.0.
                if (holder.et_rate.getText().toString().trim().equalsIgnoreCase("")) {
                    datalist.get(holder.getAdapterPosition()).setRate(0.0);
                } else {
                    double rates;
                    try {
                        rates = Double.parseDouble(holder.et_rate.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        rates = 0.0;
                    }
                    datalist.get(holder.getAdapterPosition()).setRate(rates);
                }

                double rate = datalist.get(holder.getAdapterPosition()).getRate();
                int qty = datalist.get(holder.getAdapterPosition()).getQty();
                Double itemTotal = rate *qty;
                datalist.get(holder.getAdapterPosition()).setItemtotal(itemTotal);

                String doubleAsString = String.format("%.2f", itemTotal);

                holder.tv_item_total.setText(doubleAsString);
                listener.onItemClick(datalist);
            }

        });



        holder.et_item_name.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name is stored on every keystroke, but nothing is sent to the listener. The
                // host sees the new name only at its next listener call.
                datalist.get(holder.getAdapterPosition()).setItemname(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        holder.et_total_qty.addTextChangedListener(holder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty field stores quantity 0; otherwise the text is read as an int. With
                // rate 12.5 and quantity 4, the row shows "50.00".
                if (holder.et_total_qty.getText().toString().trim().equalsIgnoreCase("")) {
                    datalist.get(holder.getAdapterPosition()).setQty(0);
                } else {
                    int qty = Integer.parseInt(holder.et_total_qty.getText().toString().trim());
                    datalist.get(holder.getAdapterPosition()).setQty(qty);
                }

                double rate = datalist.get(holder.getAdapterPosition()).getRate();
                int qty = datalist.get(holder.getAdapterPosition()).getQty();
                Double itemTotal = rate *qty;
                datalist.get(holder.getAdapterPosition()).setItemtotal(itemTotal);

                String doubleAsString = String.format("%.2f", itemTotal);

                holder.tv_item_total.setText(doubleAsString);
                listener.onItemClick(datalist);

            }
        });

    }


    /**
     * Edits the item name in a modal dialog and puts the cursor after any existing text. OK stores
     * the untrimmed text and calls notifyDataSetChanged so the row rebinds and shows it. Cancel
     * drops the edit. Neither button calls the listener.
     */
    private void show_ItemDesc(final int adapterPosition) {
        String description = datalist.get(adapterPosition).getItemname();
        final Dialog dialog = new Dialog(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps do nothing; only Cancel or OK close the
        // dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_itemdetails);
        final AppCompatEditText et_itemdesc = (AppCompatEditText) dialog.findViewById(R.id.et_itemdesc);
        et_itemdesc.setText(description);

        if(!description.toString().trim().equalsIgnoreCase("")){
            et_itemdesc.setSelection(description.length());
        }
        AppCompatTextView tv_cancel = (AppCompatTextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        AppCompatTextView tv_ok = (AppCompatTextView) dialog.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String des = et_itemdesc.getText().toString();
                datalist.get(adapterPosition).setItemname(des);
                notifyDataSetChanged();
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Confirms and then deletes the item at deletepos, the index captured when the icon was
     * tapped. The item is removed, the rows are rebound and the listener is told before any
     * request is sent. The row is gone from the UI whatever the server returns.
     */
    private void DeleteAlert(final int deletepos) {

        final Dialog dialog = new Dialog(mContext);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.showmessage);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText("Delete");

        TextView tvmsg = (TextView) dialog.findViewById(R.id.tvmsg);
        tvmsg.setText("Are you sure you want delete this?");

        Button btncancel = (Button) dialog.findViewById(R.id.btncancel);

        Button btndelete = (Button) dialog.findViewById(R.id.btndelete);
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is read before removal because the item is no longer in the list
                // afterwards. It must not be null for the check below.
                String id = datalist.get(deletepos).getId();

                datalist.remove(deletepos);
                notifyDataSetChanged();
                listener.onItemClick(datalist);

                dialog.dismiss();

                // An id of "0" or an empty id sends no request; the item is only dropped locally.
                if (!id.equalsIgnoreCase("0")&&!id.equalsIgnoreCase("")) {

                    call_delete_crm_lead_inventory_item(id);

                }

            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Appends to the shared list and rebinds all rows, which also refreshes item numbers and
     * delete-icon visibility. The listener is not called here.
     */
    public void AddNewItem(AddInvoiceItem newData) {
        datalist.add(newData);
        notifyDataSetChanged();
    }


    /**
     * Sends the current list to the listener without changing it.
     */
    public void getReferesgData() {
        listener.onItemClick(datalist);
    }

    /**
     * Notifies the listener, then returns the same list object this adapter edits, not a copy.
     */
    public List<AddInvoiceItem>  getAllItemData() {

        listener.onItemClick(datalist);
        return datalist;
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_inventoryiemnonegst, parent, false);
        return new ViewHolder(itemView);

    }

    List<HeadBreakdown> InventoryHeadBreakdownItemList;
    InventoryItemListAdapter inventoryitemlistadapter;
    /**
     * The list and listener are kept as given. The inventory copy made here is replaced by a fresh
     * copy on each bind.
     */
    public InventoryAddTotalGSTAdapter(Context mContext, List<AddInvoiceItem> datalist, interfaceInvoiceGstListener listener) {
        this.datalist = datalist;
        this.mContext = mContext;
        this.listener = listener;

        InventoryHeadBreakdownItemList = new ArrayList<>();
        InventoryHeadBreakdownItemList.addAll(Shared.InventoryItemList);

    }


    /**
     * Offers exactly two op types, "+" and "-", in a list dialog. Picking one stores it in the
     * item at the position captured when the dialog opened and updates the row's text directly
     * without a rebind. It then calls the listener; Cancel changes nothing.
     */
    private void getOPTYPE(final AppCompatTextView tv_op_type, final int adapterPosition) {

        final List<String> itemlist = new ArrayList<>();
        itemlist.add("+");
        itemlist.add("-");


        final Dialog optypedialog = new Dialog(mContext);
        optypedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optypedialog.setCancelable(false);
        optypedialog.setContentView(R.layout.listalert);

        TextView tv_title = (TextView) optypedialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        final ListView lv_list = (ListView) optypedialog.findViewById(R.id.lv_list);
        lv_list.setAdapter(new ListItemAdapter(mContext, itemlist));
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                datalist.get(adapterPosition).setOptype("" + itemlist.get(position).toString());
                tv_op_type.setText("" + itemlist.get(position).toString());
                optypedialog.dismiss();
                listener.onItemClick(datalist);
            }
        });

        Button btncancel = (Button) optypedialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optypedialog.dismiss();
            }
        });
        optypedialog.show();
    }


    /**
     * Holds one row's views together with the three watchers currently attached to its fields, so
     * onBindViewHolder can detach them on the next bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        View mainview;
        AppCompatTextView tv_header_item;
        AppCompatTextView tv_header_rate;
        AppCompatTextView tv_header_qty;
        AppCompatAutoCompleteTextView et_item_name;
        AppCompatEditText et_rate;
        AppCompatEditText et_total_qty;
        AppCompatTextView tv_op_type;
        AppCompatTextView tv_item_total;
        RelativeLayout rl_mainview;
        AppCompatImageView img_delete_item,img_edit;
        AppCompatTextView tv_header_optype,tv_header_gst;
        TextWatcher rateWatcher, nameWatcher, qtyWatcher;

        ViewHolder(View itemView) {
            super(itemView);
            mainview = itemView;
            tv_header_item = (AppCompatTextView) itemView.findViewById(R.id.tv_header_item);
            tv_header_rate = (AppCompatTextView) itemView.findViewById(R.id.tv_header_rate);
            tv_header_qty = (AppCompatTextView) itemView.findViewById(R.id.tv_header_qty);
            et_item_name = (AppCompatAutoCompleteTextView) itemView.findViewById(R.id.et_item_name);
            et_rate = (AppCompatEditText) itemView.findViewById(R.id.et_rate);
            et_total_qty = (AppCompatEditText) itemView.findViewById(R.id.et_total_qty);
            tv_op_type = (AppCompatTextView) itemView.findViewById(R.id.tv_op_type);
            tv_item_total = (AppCompatTextView) itemView.findViewById(R.id.tv_item_total);
            img_delete_item = (AppCompatImageView)itemView.findViewById(R.id.img_delete_item);
            tv_header_optype = (AppCompatTextView)itemView.findViewById(R.id.tv_header_optype);
            tv_header_gst = (AppCompatTextView)itemView.findViewById(R.id.tv_header_gst);
            img_edit = (AppCompatImageView)itemView.findViewById(R.id.img_edit);
        }

    }


    /**
     * Appends a single "*" and colours only that character red. x and y bound it: for "Qty " x is
     * 4 and y is 5. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the
     * colour.
     */
    private void sethinttext_sign(AppCompatTextView textview, String intext) {

        SpannableStringBuilder spanTxt = new SpannableStringBuilder();

        spanTxt.append(intext);
        int x = spanTxt.length();
        spanTxt.append("*");
        int y = spanTxt.length();

        spanTxt.setSpan(new ForegroundColorSpan(Color.RED), x, y,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textview.setText(spanTxt);
    }


    /**
     * Sends the delete for a stored item id through Retrofit's enqueue, so the call returns at
     * once and the callbacks run later. The local list has already changed by then.
     */
    private void call_delete_crm_lead_inventory_item(String id) {

        ApiInterface apiInterface = ApiClient.getskapprodclient().create(ApiInterface.class);

        Call<successresponse> call = apiInterface.delete_crm_lead_inventory_item("YOUR_API_KEY","api/v1/crm_lead_inventory",id
                ,"yes");

        // Neither callback touches the list, the rows or the listener, so a failed request leaves
        // the item removed on screen.
        call.enqueue(new Callback<successresponse>() {
            @Override
            public void onResponse(Call<successresponse> call, Response<successresponse> response) {
                if (response.code() == 200) {
                    successresponse responsebody = response.body();
                    responsebody.getError().booleanValue();
                }
            }

            @Override
            public void onFailure(Call<successresponse> call, Throwable t) {

            }
        });

    }




}
