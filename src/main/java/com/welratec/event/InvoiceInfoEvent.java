/*
 * Mutable, serializable holder for invoice choices: a name, a content string and a need-invoice
 * flag that starts false. Each field has a plain getter and setter, and the two strings stay null
 * until they are set.
 */
package com.welratec.event;

import java.io.Serializable;

public class InvoiceInfoEvent implements Serializable {
    private String  invoice_name;

    private boolean isNeedInvoice       = false;
    private String  invoice_content;

    public String getInvoice_name() {
        return invoice_name;
    }

    public void setInvoice_name(String invoice_name) {
        this.invoice_name = invoice_name;
    }

    public boolean isNeedInvoice() {
        return isNeedInvoice;
    }

    public void setNeedInvoice(boolean needInvoice) {
        isNeedInvoice = needInvoice;
    }

    public String getInvoice_content() {
        return invoice_content;
    }

    public void setInvoice_content(String invoice_content) {
        this.invoice_content = invoice_content;
    }
}
