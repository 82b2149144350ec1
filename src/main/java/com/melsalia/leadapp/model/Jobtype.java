/*
 * A job type as an id paired with a label; screens list the labels and store the id.
 */
package com.melsalia.leadapp.model;

public class Jobtype {
    private int id;
    private String label;

    public Jobtype(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
