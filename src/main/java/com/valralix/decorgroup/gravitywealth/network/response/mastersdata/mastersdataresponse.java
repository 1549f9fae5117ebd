/*
 * Groups the masters needed to build quotes and invoices: banks, modes, payment terms, the current
 * session and voucher templates. Each list is null when its key is absent, and currentSession is a
 * single object rather than a list. Only voucherTemplates has a setter, so it is the one part the
 * app can replace after parsing.
 */
package com.valralix.decorgroup.gravitywealth.network.response.mastersdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the quote/invoice masters response.
 */
public class mastersdataresponse {

    @SerializedName("banks")
    @Expose
    private List<Bank> banks;

    @SerializedName("modes")
    @Expose
    private List<Mode> modes;

    @SerializedName("payment_terms")
    @Expose
    private List<PaymentTerm> paymentTerms;

    @SerializedName("current_session")
    @Expose
    private CurrentSession currentSession;

    @SerializedName("voucher_templates")
    @Expose
    private List<VoucherTemplate> voucherTemplates;

    public List<Bank> getBanks() {
        return banks;
    }

    public List<Mode> getModes() {
        return modes;
    }

    public List<PaymentTerm> getPaymentTerms() {
        return paymentTerms;
    }

    public CurrentSession getCurrentSession() {
        return currentSession;
    }

    public List<VoucherTemplate> getVoucherTemplates() {
        return voucherTemplates;
    }

    public void setVoucherTemplates(List<VoucherTemplate> voucherTemplates) {
        this.voucherTemplates = voucherTemplates;
    }
}
