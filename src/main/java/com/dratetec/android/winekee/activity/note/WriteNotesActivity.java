/*
 * Posts a tasting note to ADD_NOTE. The injector fills Views with the form fields and sends their
 * clicks to clicks; the submit button calls addNote only when the content is not blank. addNote
 * sends the user's memberId, username and st with the name, score, region and content, and closes
 * the screen once the server reports result "1".
 */
package com.dratetec.android.winekee.activity.note;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.net.HttpUrls;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 写品酒笔记：成功后以结果码1返回，笔记列表随之刷新
 */
@InjectLayer(value=R.layout.ac_write_notes,parent=R.id.rl_body_main)
public class WriteNotesActivity extends BaseActivity{

	/**
	 * Every view in Views has its click routed to clicks(View), which dispatches on the view id.
	 */
	@InjectAll(@InjectBinder(listeners=OnClick.class,method="clicks"))
	Views v;
	Context context;
	LoadingDialog dialog;

	class Views {
		EditText et_name,et_score,et_area,et_content;
		Button btn_submit;
	}

	@InjectInit
	private void init(){
		context=this;
		setTitle("写笔记");
	}

	private void clicks(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// Only the content is required; whitespace alone counts as empty, while name, score
			// and area may be left blank.
			if ("".equals(v.et_content.getText().toString().trim())) {
				showToast(context, "请写下您的品酒心得", 2000);
			}else {
				addNote();
			}
			break;

		default:
			break;
		}
	}

	private void addNote(){
		dialog=new LoadingDialog(context,R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("st", MyApplication.user.getSt());
			// Name, region and content are URL-encoded as UTF-8 before sending; the score goes as
			// typed, without encoding.
			params.put("chineseName", URLEncoder.encode(v.et_name.getText().toString(),"UTF-8"));
			params.put("rate", v.et_score.getText().toString());
			params.put("region", URLEncoder.encode(v.et_area.getText().toString(),"UTF-8"));
			params.put("description", URLEncoder.encode(v.et_content.getText().toString(),"UTF-8"));
			FastHttp.ajax(HttpUrls.ADD_NOTE, params, new AjaxCallBack(){
				@Override
				public void callBack(ResponseEntity r) {
					HashMap<String,Object> map=connectUtil.parseJsonFinal(r);
					if ("1".equals(map.get("result"))) {
						showToast(context, "发布成功", 2000);
						setResult(1, new Intent());
						finish();
					}else if("0".equals(map.get("result"))){
						// On result "0" the server's errorInfo is shown and the screen stays open,
						// so the note can be sent again.
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
				}
				@Override
				public boolean stop() {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
