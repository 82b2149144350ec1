/*
 * A substatus id and label; LeadActivity matches on the label text.
 */
package com.melsalia.leadapp.model.status;

public class Substatus {
    private int id;
    private String label;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
