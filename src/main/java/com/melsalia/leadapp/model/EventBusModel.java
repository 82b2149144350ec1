/*
 * Small message object that carries one of three payloads: a selected position, a show-map flag or
 * a list of leads. Each constructor sets only its own fields and leaves the rest at 0, false or
 * null.
 */
package com.melsalia.leadapp.model;

import java.util.List;

public class EventBusModel {
  boolean isshowmap  = false;


    int selectposition  = 0;
    List<Lead> leadArrayList;
    public EventBusModel() {
    }

    public EventBusModel(int selectposition) {
        this.selectposition = selectposition;
    }

    public EventBusModel(int selectposition, boolean isshowmap) {
        this.selectposition = selectposition;
        this.isshowmap = isshowmap;
    }

    /**
     * This constructor is the only way to set leadArrayList, since the field has no setter. The
     * list is kept by reference.
     */
    public EventBusModel(List<Lead> list){
        this.leadArrayList = list;
    }
    public EventBusModel(boolean isshowmap) {
        this.isshowmap = isshowmap;
    }

    public int getSelectposition() {
        return selectposition;
    }

    public void setSelectposition(int selectposition) {
        this.selectposition = selectposition;
    }

    public boolean isIsshowmap() {
        return isshowmap;
    }

    public void setIsshowmap(boolean isshowmap) {
        this.isshowmap = isshowmap;
    }

    public List<Lead> getLeadArrayList() {
        return leadArrayList;
    }
}
