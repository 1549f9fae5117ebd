/*
 * Holds the values for one invoice line in plain fields, each read and written through its own
 * getter and setter. No method computes or checks anything, so itemtotal and itemgst stay whatever
 * a caller stores and are never derived from rate and Qty. A new object starts with rate 0.0,
 * quantity 1, optype "+", totals 0.0, integer ids 0, voucher_id and master_id empty, id "0" and
 * showRow true. The fields without an access modifier can also be read and written directly by
 * other classes in this package.
 */
package com.valralix.decorgroup.valralix.ui.leadquote.model;

public class AddInvoiceItem {

    String itemname;
    /**
     * The Double and Integer fields are boxed, so their setters accept null, and a later unboxing
     * of that null throws NullPointerException.
     */
    Double rate=0.0;
    /**
     * Qty is a primitive int, so unlike the boxed fields it can never hold null.
     */
    int Qty=1;
    String optype="+";
    Double itemtotal=0.0;
    Double itemgst=0.0;
    private Integer breakdown_id=0;
    private Integer qih=0;
    private String voucher_id="";
    private  Integer head_id=0;
    Boolean showRow=true;

    public Boolean getShowRow() {
        return showRow;
    }

    public void setShowRow(Boolean showRow) {
        this.showRow = showRow;
    }

    public Integer getHead_id() {
        return head_id;
    }

    public void setHead_id(Integer head_id) {
        this.head_id = head_id;
    }

    public String getMaster_id() {
        return master_id;
    }

    public void setMaster_id(String master_id) {
        this.master_id = master_id;
    }

    /**
     * Although declared after its accessors, master_id is still set to "" when the object is
     * built, because field initializers run before any method can be called.
     */
    private String master_id="";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The default id is the string "0", not a number, unlike the Integer ids above.
     */
    private String id="0";
    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public String getOptype() {
        return optype;
    }

    public void setOptype(String optype) {
        this.optype = optype;
    }

    public Double getItemtotal() {
        return itemtotal;
    }

    public void setItemtotal(Double itemtotal) {
        this.itemtotal = itemtotal;
    }

    public Double getItemgst() {
        return itemgst;
    }

    public void setItemgst(Double itemgst) {
        this.itemgst = itemgst;
    }

    public Integer getBreakdown_id() {
        return breakdown_id;
    }

    public void setBreakdown_id(Integer breakdown_id) {
        this.breakdown_id = breakdown_id;
    }

    public Integer getQih() {
        return qih;
    }

    public void setQih(Integer qih) {
        this.qih = qih;
    }

    public String getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
    }
}
