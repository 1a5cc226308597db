package com.welratec.bean;

/**
 * One choice of the payment wizard: its number and whether it is picked.
 */
public class AllPBean {
    private int id;
    private boolean checked;

    public AllPBean(int id, boolean checked) {
        this.id = id;
        this.checked = checked;
    }
}
