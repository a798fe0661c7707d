package com.quavanor.passwordkeeper.classes;

import android.graphics.Bitmap;

/** One installed app in AddApp's list: its name and its icon. */
public class nameicon {

    private String name;
    private Bitmap icon;

    public nameicon(String name, Bitmap icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
