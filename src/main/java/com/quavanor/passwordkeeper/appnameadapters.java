/*
 * List adapter over rows read from the login table. The count and items come straight from the
 * given list of maps. Each row view shows the app name and an icon decoded from the stored Base64
 * text.
 */
package com.quavanor.passwordkeeper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** Shows each stored login's app name and icon in AddData's list. */
public class appnameadapters extends ArrayAdapter<String> {

    private int resource;
    private ArrayList<HashMap<String, String>> appname;

    public appnameadapters(Context context, int resource, ArrayList<HashMap<String, String>> appname) {
        // The superclass gets no items. getCount and getItem are overridden to read the map list
        // instead, so the base adapter's own storage stays empty.
        super(context, resource);
        this.resource = resource;
        this.appname = appname;
    }

    @Override
    public int getCount() {
        // The list reference is kept, not copied, so changes the caller makes to it show after the
        // view is refreshed.
        return appname.size();
    }

    @Override
    public String getItem(int position) {
        // Items are app-name strings, so a click handler receives the name rather than the whole
        // row.
        return appname.get(position).get("appname");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ((TextView) view.findViewById(R.id.list_name)).setText(getItem(position));
        // The icon column holds Base64 text. It is decoded to bytes and then to a bitmap on every
        // getView call, with nothing cached.
        byte[] icon = Base64.decode(appname.get(position).get("appicon"), Base64.DEFAULT);
        ((ImageView) view.findViewById(R.id.list_icon)).setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
        return view;
    }
}
