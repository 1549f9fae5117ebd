package com.valralix.decorgroup.valralix.ui.invoice.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.interfaceInvoiceGstListener;
import com.valralix.decorgroup.valralix.ui.leadquote.model.AddInvoiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Line items of a quote or invoice without GST: one row per AddInvoiceItem with its name, rate,
 * quantity and op type ("+" adds the row to the sum, "-" takes it off), and the row total
 * rate * qty. Every edit is written into the item (the list is the caller's own, kept by
 * reference) and the whole list goes to the listener's onItemClick(List), where the screen sums
 * the rows. InvoiceAddTotalGSTAdapter has the same rows (the screen puts one GST on the sum);
 * InvoiceAddItemGSTAdapter adds a GST % to each row, which its row total includes.
 */
public class InvoiceAddNoneGSTAdapter extends RecyclerView.Adapter<InvoiceAddNoneGSTAdapter.ViewHolder> {
    List<AddInvoiceItem> datalist;
    Context mContext;
    interfaceInvoiceGstListener listener;

    public InvoiceAddNoneGSTAdapter(Context mContext, List<AddInvoiceItem> datalist, interfaceInvoiceGstListener listener) {
        this.mContext = mContext;
        this.datalist = datalist;
        this.listener = listener;
    }

    /**
     * The row total: rate * qty, e.g. rate 12.5 and qty 4 give 50.0.
     */
    double getRowTotal(AddInvoiceItem item) {
        return item.getRate() * item.getQty();
    }

    int getRowLayout() {
        return R.layout.row_inventoryiemnonegst;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getRowLayout(), parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AddInvoiceItem item = datalist.get(position);
        // The text set here is the item's own, so the row's watchers leave it alone.
        holder.binding = true;

        // The last row can't be deleted; INVISIBLE keeps the row layout in place.
        holder.img_delete_item.setVisibility(getItemCount() == 1 ? View.INVISIBLE : View.VISIBLE);
        holder.mainview.setBackgroundColor(mContext.getResources().getColor(position % 2 == 0 ? R.color.c_firstrow : R.color.c_secondrow));

        sethinttext_sign(holder.tv_header_item, "Item " + (position + 1) + " ");
        sethinttext_sign(holder.tv_header_rate, "Rate ");
        sethinttext_sign(holder.tv_header_qty, "Qty ");
        sethinttext_sign(holder.tv_header_optype, "Op Type ");

        holder.et_item_name.setText(item.getItemname() == null ? "" : item.getItemname().trim());
        holder.et_rate.setText("" + item.getRate());
        holder.et_total_qty.setText("" + item.getQty());
        holder.tv_op_type.setText(item.getOptype());
        if (holder.et_gst != null) {
            sethinttext_sign(holder.tv_header_gst, "GST % ");
            holder.et_gst.setText("" + item.getItemgst());
        }

        item.setItemtotal(getRowTotal(item));
        holder.tv_item_total.setText(String.format("%.2f", item.getItemtotal()));
        holder.binding = false;
    }

    /**
     * A typed change of rate, qty or GST: recomputes the row total and passes the list on.
     */
    private void recount(ViewHolder holder) {
        AddInvoiceItem item = datalist.get(holder.getAdapterPosition());
        item.setItemtotal(getRowTotal(item));
        holder.tv_item_total.setText(String.format("%.2f", item.getItemtotal()));
        listener.onItemClick(datalist);
    }

    /**
     * Recomputes every row total (the screens zero them when switching GST mode) and passes the
     * whole list to the listener.
     */
    private void refresh() {
        for (int i = 0; i < datalist.size(); i++) {
            datalist.get(i).setItemtotal(getRowTotal(datalist.get(i)));
        }
        listener.onItemClick(datalist);
    }

    /**
     * Appends a row and rebinds; the listener hears of it on the row's first edit.
     */
    public void AddNewItem(AddInvoiceItem newData) {
        datalist.add(newData);
        notifyDataSetChanged();
    }

    public void getReferesgData() {
        refresh();
    }

    /**
     * The rows as they stand, after passing them to the listener.
     */
    public List<AddInvoiceItem> getAllItemData() {
        refresh();
        return datalist;
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    /**
     * Blank or unreadable text (e.g. a lone ".") counts as 0.
     */
    private static double number(CharSequence s) {
        try {
            return Double.parseDouble(s.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Edits the item name in a dialog; OK stores it and rebinds, Cancel keeps the old one.
     */
    private void show_ItemDesc(final int adapterPosition) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_itemdetails);
        final AppCompatEditText et_itemdesc = dialog.findViewById(R.id.et_itemdesc);
        String description = datalist.get(adapterPosition).getItemname();
        et_itemdesc.setText(description == null ? "" : description);
        et_itemdesc.setSelection(et_itemdesc.getText().length());
        AppCompatTextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        AppCompatTextView tv_ok = dialog.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datalist.get(adapterPosition).setItemname(et_itemdesc.getText().toString());
                notifyDataSetChanged();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Asks before removing a row; the rows are the screen's only copy, so nothing else is told.
     */
    private void DeleteAlert(final int deletepos) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.showmessage);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText("Delete");
        ((TextView) dialog.findViewById(R.id.tvmsg)).setText("Are you sure you want delete this?");
        Button btndelete = dialog.findViewById(R.id.btndelete);
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datalist.remove(deletepos);
                notifyDataSetChanged();
                listener.onItemClick(datalist);
                dialog.dismiss();
            }
        });
        Button btncancel = dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Op type is "+" or "-"; a pick stores it, shows it and passes the list on.
     */
    private void getOPTYPE(final ViewHolder holder) {
        final int adapterPosition = holder.getAdapterPosition();
        final List<String> itemlist = new ArrayList<>();
        itemlist.add("+");
        itemlist.add("-");

        final Dialog optypedialog = new Dialog(mContext);
        optypedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optypedialog.setCancelable(false);
        optypedialog.setContentView(R.layout.listalert);
        ((TextView) optypedialog.findViewById(R.id.tv_title)).setText("Select");
        ListView lv_list = optypedialog.findViewById(R.id.lv_list);
        lv_list.setAdapter(new ListItemAdapter(mContext, itemlist));
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                datalist.get(adapterPosition).setOptype(itemlist.get(position));
                holder.tv_op_type.setText(itemlist.get(position));
                optypedialog.dismiss();
                listener.onItemClick(datalist);
            }
        });
        Button btncancel = optypedialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optypedialog.dismiss();
            }
        });
        optypedialog.show();
    }

    /**
     * Appends a red "*" after the label.
     */
    private void sethinttext_sign(AppCompatTextView textview, String intext) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        spanTxt.append(intext);
        int x = spanTxt.length();
        spanTxt.append("*");
        spanTxt.setSpan(new ForegroundColorSpan(Color.RED), x, spanTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(spanTxt);
    }

    /**
     * The row's listeners are set once here and act on the row's current position. et_gst and
     * tv_header_gst are only in the per-item GST row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mainview;
        AppCompatTextView tv_header_item, tv_header_rate, tv_header_qty, tv_header_optype, tv_header_gst;
        EditText et_item_name;
        AppCompatEditText et_rate, et_total_qty, et_gst;
        AppCompatTextView tv_op_type, tv_item_total;
        AppCompatImageView img_delete_item, img_edit;
        boolean binding;

        ViewHolder(View itemView) {
            super(itemView);
            mainview = itemView;
            tv_header_item = itemView.findViewById(R.id.tv_header_item);
            tv_header_rate = itemView.findViewById(R.id.tv_header_rate);
            tv_header_qty = itemView.findViewById(R.id.tv_header_qty);
            tv_header_optype = itemView.findViewById(R.id.tv_header_optype);
            tv_header_gst = itemView.findViewById(R.id.tv_header_gst);
            et_item_name = itemView.findViewById(R.id.et_item_name);
            et_rate = itemView.findViewById(R.id.et_rate);
            et_total_qty = itemView.findViewById(R.id.et_total_qty);
            et_gst = itemView.findViewById(R.id.et_gst);
            tv_op_type = itemView.findViewById(R.id.tv_op_type);
            tv_item_total = itemView.findViewById(R.id.tv_item_total);
            img_delete_item = itemView.findViewById(R.id.img_delete_item);
            img_edit = itemView.findViewById(R.id.img_edit);

            et_item_name.addTextChangedListener(new RowWatcher() {
                @Override
                void changed(AddInvoiceItem item, Editable s) {
                    item.setItemname(s.toString().trim());
                }
            });
            et_rate.addTextChangedListener(new RowWatcher() {
                @Override
                void changed(AddInvoiceItem item, Editable s) {
                    item.setRate(number(s));
                    recount(ViewHolder.this);
                }
            });
            et_total_qty.addTextChangedListener(new RowWatcher() {
                @Override
                void changed(AddInvoiceItem item, Editable s) {
                    item.setQty((int) number(s));
                    recount(ViewHolder.this);
                }
            });
            if (et_gst != null) {
                et_gst.addTextChangedListener(new RowWatcher() {
                    @Override
                    void changed(AddInvoiceItem item, Editable s) {
                        item.setItemgst(number(s));
                        recount(ViewHolder.this);
                    }
                });
            }
            tv_op_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOPTYPE(ViewHolder.this);
                }
            });
            img_delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteAlert(getAdapterPosition());
                }
            });
            img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_ItemDesc(getAdapterPosition());
                }
            });
        }

        /**
         * Acts on typed text only: not while the row is bound, nor once it has left the list.
         */
        abstract class RowWatcher implements TextWatcher {
            abstract void changed(AddInvoiceItem item, Editable s);

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (binding || getAdapterPosition() == RecyclerView.NO_POSITION) return;
                changed(datalist.get(getAdapterPosition()), s);
            }
        }
    }
}
