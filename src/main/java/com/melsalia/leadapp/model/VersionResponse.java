package com.melsalia.leadapp.model;

/** The latest app version (a versionCode) that the server offers the company. */
public class VersionResponse {
    private int version;

    public int getVersion() {
        return version;
    }
}
