/*
 * Translates between state keys and state names using two string-array resources read once in the
 * constructor and treated as parallel, so index i of one matches index i of the other. Each lookup
 * is a linear scan that stops at the first match.
 */
package com.melsalia.leadapp;

import android.content.res.Resources;

public class StateUtils{
    private String[] stateKey;
    private String[] stateName;
    private Resources res;

    public StateUtils(Resources res){
        this.res = res;
        stateKey = res.getStringArray(R.array.StateKey);
        stateName = res.getStringArray(R.array.StateName);
    }

    public String getStateNameByKey(String key){
        int index = -1;
        for(int i=0;i<stateKey.length;i++){
            if(stateKey[i].equals(key)){
                index = i;
                break;
            }
        }
        if(index == -1)
            return "";
        return stateName[index];
    }

    public String getStateKeyByName(String value){
        // Matching is exact, and "" is returned when nothing matches.

        int index = -1;
        for(int i=0;i<stateName.length;i++){
            if(stateName[i].equals(value)){
                index = i;
                break;
            }
        }
        if(index == -1)
            return "";
        return stateKey[index];
    }

    /**
     * Unlike the other lookups, this one trims and ignores case, so " ohio " matches a name stored
     * as "Ohio". No match returns 0, which is the same result as a match on the first entry.
     */
    public int getStateIndex(String value){
        int index = -1;
        for(int i=0;i<stateName.length;i++){
            if(stateName[i].trim().toUpperCase().equals(value.trim().toUpperCase())){
                index = i;
                break;
            }
        }
        if(index == -1)
            return 0;
        return index;
    }
}
