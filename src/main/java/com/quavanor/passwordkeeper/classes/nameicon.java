package com.quavanor.passwordkeeper.classes;

import android.graphics.Bitmap;

/** One installed app in AddApp's list: its name and its icon. */
public class nameicon {

    private String rank;
    private Bitmap icon;

    public nameicon(String rank, Bitmap icon) {
        this.rank = rank;
        this.icon = icon;
    }

    public String getRank() {
        return rank;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
