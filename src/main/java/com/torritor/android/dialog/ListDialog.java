/*
 * Shows an alert dialog holding a white ListView whose rows SimpleAdapter builds from
 * caller-supplied maps. The item layout, the keys (from) and the view ids (to) come in through the
 * constructor. The data, divider and click listener must be set before show(), since show() reads
 * them once to build a new list.
 */
package com.torritor.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ListDialog extends AlertDialog {
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private int                             mResource;
    private String[]                        mFrom;
    private int[]                           mTo;
    private Drawable mDivider;

    /**
     * Each map supplies one row, and its values are looked up by the names in mFrom.
     */
    private ArrayList<HashMap<String, Object>> sharedTargetData;

    public ListDialog(Context context, int resource, String[] from, int[] to) {
        super(context);
        mResource = resource;
        mFrom = from;
        mTo = to;
    }

    public ListDialog(Context context, int theme, int resource, String[] from,
            int[] to) {
        super(context, theme);
        mResource = resource;
        mFrom = from;
        mTo = to;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setData(ArrayList<HashMap<String, Object>> data) {
        this.sharedTargetData = data;
    }

    private SimpleAdapter getSimpleAdapter() {
        // The rule covers only from and to; the data itself is not checked here.
        if (mFrom == null || mTo == null) {
            throw new RuntimeException("You must appoint the 'from' and 'to'.");
        }

        SimpleAdapter adapter = new SimpleAdapter(this.getContext(), sharedTargetData,
                mResource, mFrom, mTo);
        return adapter;
    }

    @Override
    public void show() {
        ListView listView = new ListView(this.getContext());
        listView.setBackgroundColor(Color.WHITE);
        // The listener goes straight onto the ListView, so a tap does not close this dialog.
        listView.setOnItemClickListener(mOnItemClickListener);
        if(mDivider != null) {
            listView.setDivider(mDivider);
        }
        listView.setAdapter(getSimpleAdapter());
        // Zero spacing on every side lets the list fill the dialog edge to edge.
        setView(listView, 0, 0, 0, 0);
        // With a null listener the Cancel button only dismisses the dialog, as AlertDialog buttons
        // do.
        setButton(getContext().getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
        super.show();
    }

    public void setDivider(Drawable mDivider) {
        this.mDivider = mDivider;
    }
}
