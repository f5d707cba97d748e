/*
 * Shows an alert dialog holding a three-column grid of image-and-text items, built fresh on each
 * show() from parallel arrays of drawable and string resource ids. The item layout and the target
 * view ids come from the caller, and SimpleAdapter binds them. A tap on any item closes the dialog
 * and then passes the tap to the registered listener, if one is set. Only the first constructor
 * stores the arrays, so show() throws for dialogs made by the other two.
 */
package com.torritor.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GridViewDialog extends AlertDialog implements
        OnItemClickListener {
    private int   mLayoutResId;
    private int[] mImgRes;
    private int[] mItemNameRes;
    private int[] mTo;

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public GridViewDialog(Context context, int layoutResId, int[] imgRes,
            int[] itemNameRes, int[] to) {
        super(context);
        mContext = context;
        mLayoutResId = layoutResId;
        mImgRes = imgRes;
        mItemNameRes = itemNameRes;
        mTo = to;
    }

    public GridViewDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public GridViewDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public void show() {
        LinearLayout headView = new LinearLayout(mContext);
        headView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        GridView gridView = new GridView(mContext);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The width is in pixels; with STRETCH_COLUMN_WIDTH each of the three columns grows past
        // 105 to share the remaining width.
        gridView.setColumnWidth(105);
        gridView.setHorizontalSpacing(10);
        gridView.setVerticalSpacing(10);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setNumColumns(3);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(getGridViewAdapter());
        gridView.setOnItemClickListener(this);
        headView.addView(gridView);

        // The view must be set before super.show() so it is in place when the dialog appears; each
        // later show() replaces it with a newly built grid.
        setView(headView);
        super.show();
    }

    /**
     * Builds one map per image; mItemNameRes must be at least as long as mImgRes or the loop runs
     * past its end.
     */
    private SimpleAdapter getGridViewAdapter() {
        if (mImgRes == null || mItemNameRes == null) {
            throw new RuntimeException("imgRes or itemNameRes can't be null.");
        }

        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // For example, four image ids and four name ids give four maps and four grid cells, in
        // array order.
        for (int i = 0; i < mImgRes.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // An Integer resource id bound to an ImageView is shown as that image.
            map.put("itemImage", mImgRes[i]);
            // The string is resolved now, so a locale change shows only on the next show().
            map.put("itemText",
                    mContext.getResources().getText(mItemNameRes[i]));
            data.add(map);
        }

        // mTo must list the view ids in key order: mTo[0] gets the image and mTo[1] gets the text.
        SimpleAdapter adapter = new SimpleAdapter(mContext, data,
                mLayoutResId, new String[] { "itemImage", "itemText" }, mTo);
        return adapter;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The dialog closes on every tap, even when no listener is set.
        dismiss();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
