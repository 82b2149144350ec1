/*
 * Holds login credentials and a logged-in flag. When built with a Context, it loads them from the
 * private SharedPreferences file named by PREF_NAME, and SaveUser writes them back there.
 * getAuthenticationToken builds an HTTP Basic value from the current name and password.
 */
package com.melsalia.leadapp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class User {

    public String UserName;
    public String Password;
    public Boolean isLoggedIn = false;
    static String PREF_NAME = "USER_PREFERENCE_LEAD";
    public Context context;

    public String getAuthenticationToken() {
        // Both values are trimmed, so " u " and "p" give "u:p", which is sent as "Basic dTpw". A
        // null name or password throws NullPointerException.
        String credentials = UserName.trim() + ":" + Password.trim();
        return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }

    public User() {

    }

    public User(Context context) {
        this.context = context;
        SharedPreferences pref = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Each field is overwritten only when a value is stored. Missing keys leave the defaults
        // of null, null and false.
        if(pref.getString("UserName",null)!=null) {
            UserName = pref.getString("UserName", null);
        }
        if(pref.getString("Password",null)!=null) {
            Password = pref.getString("Password", null);
        }
        if(pref.getBoolean("isLoggedIn",false)!=false) {
            isLoggedIn = pref.getBoolean("isLoggedIn", false);
        }
    }

    /**
     * Needs the Context set by the one-argument constructor. commit writes synchronously, and its
     * boolean result is ignored.
     */
    public void SaveUser(){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("UserName",UserName);
        editor.putString("Password",Password);
        editor.putBoolean("isLoggedIn",isLoggedIn);
        editor.commit();
    }
}
