package com.torritor.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * If you want to use the default a little inconvenient, 
 * we provide a more flexible methods, you can define your own dialog box, 
 * or even your dialog is invalid
 * 
 *
 */
public class CustomInteractiveDialog extends AlertDialog implements View.OnClickListener,
		DialogInterface.OnClickListener {

	/**
	 * show view
	 */
	private View mView;

	/**
	 * Ask for resources
	 */
	private Context mContext;
	/**
	 * User defined layout ID <br>
	 * NOTE: You can use the ViewTag register callback event handle for 
	 * "IntentTag" Tag which must contain a valid sub-View className, 
	 * otherwide has no effect. Make sure to Click events handle 
	 * the View has focus to begin again
	 */
	private int mLayout;
	/**
	 * The custom layout need to appear in the operating control
	 */
	private int[] mHandleViews;
	/**
	 * Callback for user control actions
	 */
	private OnViewClickListener mOnViewClickListener;

	/**
	 * Custom control event callback
	 *
	 */
	public interface OnViewClickListener{
		public void viewClick(String pIntentStr);
	}

	/**
	 * Constructor, in addition to the requirements and event callback, no other content
	 * @param pContext App run context
	 * @param pLayout Define layout ID
	 * @param pOnViewClickListener Events callback
	 */
	public CustomInteractiveDialog(Context pContext, 
			int pLayout, 
			OnViewClickListener pOnViewClickListener) {
		super(pContext);
		mContext = pContext;
		mLayout = pLayout;
		mOnViewClickListener = pOnViewClickListener;
		LayoutInflater inflater = getLayoutInflater();
		mView = inflater.inflate(mLayout, null);
		setView(mView);
	}

	/**
	 * @see android.app.AlertDialog
	 */
	@Override
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener) {
		super.setButton(whichButton, text, listener);
	}
	/**
	 * @see android.app.AlertDialog
	 */
	public void setButton(int whichButton, int pTextId,
			DialogInterface.OnClickListener listener) {
		super.setButton(whichButton, mContext.getText(pTextId), listener);
	}

	/**
	 * Need attention in a custom interface View
	 * @param pHandleViews ViewId Array
	 */
	public void setHandleViews(int...pHandleViews) {
		mHandleViews = pHandleViews;
		mView.bringToFront();
		regesiterListener(mView); 
	}

	/**
	 * Click event registration
	 * @param view
	 */
	private void regesiterListener(View view) {
		if (mHandleViews != null) {
			for (int viewId : mHandleViews) {
				View view_=mView.findViewById(viewId);
				view_.setOnClickListener(this);
			}
		}
	}
	/**
	 * View has to focus on the need, otherwise the Tag actions may not be correct.
	 * Must be structured as described in the comment
	 */
	public void onClick(View pView) {
		View tmpView=pView.findViewWithTag("IntentTag");
		if(tmpView instanceof TextView){
			String intentStr=((TextView)tmpView).getText().toString();
			mOnViewClickListener.viewClick(intentStr);
		}
	}

	/**
	 * Cancel button event, you can rewrite
	 */
	public void onClick(DialogInterface pDialog, int pWhich) {
		pDialog.dismiss();
	}

}
