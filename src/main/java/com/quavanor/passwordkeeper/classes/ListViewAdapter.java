/*
 * Adapter for the installed-app picker, with a text filter. It keeps two lists: namelist is the
 * caller's own list, and the rows are drawn from it; arraylist is a copy of every entry taken at
 * construction. filter rebuilds namelist from that copy and refreshes the view, so narrowing never
 * loses entries for good.
 */
package com.quavanor.passwordkeeper.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.passwordkeeper.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows AddApp's installed apps. filter narrows the very list it was given, so the caller's
 * list.get(position) is the row on screen.
 */
public class ListViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the caller, who reads clicked rows from it; filter rewrites it in place.
     */
    private ArrayList<nameicon> namelist;
    /**
     * Snapshot of the entries given at construction. Entries the caller adds to namelist later are
     * not in it, so the next filter drops them.
     */
    private ArrayList<nameicon> arraylist;

    public ListViewAdapter(Context context, ArrayList<nameicon> namelist) {
        mContext = context;
        this.namelist = namelist;
        arraylist = new ArrayList<nameicon>(namelist);
    }

    @Override
    public int getCount() {
        return namelist.size();
    }

    @Override
    public nameicon getItem(int position) {
        return namelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across filtering.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row view is reused, and only its name and icon are reset.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.list_name)).setText(namelist.get(position).getName());
        ((ImageView) view.findViewById(R.id.list_icon)).setImageBitmap(namelist.get(position).getIcon());
        return view;
    }

    // Keeps the names that hold the text; an empty text keeps them all.
    public void filter(String charText) {
        // Both sides are lower-cased in the default locale so matching ignores case. For example,
        // "tube" matches "YouTube".
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first and refilling from the full snapshot keeps filters from compounding: "tu"
        // and then "tub" each start from every entry.
        namelist.clear();
        for (nameicon wp : arraylist) {
            if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                namelist.add(wp);
            }
        }
        notifyDataSetChanged();
    }
}
