/*
 * Runs a daily-deals screen with three tabs: two goods tabs shown in a grid and one activity tab
 * shown in a list. The launching tag extra ("1", "2" or "3") picks the first tab, and tapping a
 * tab header clears the old data and reloads. The goods tabs set type and fetch from GET_SPECIALS
 * into actGoods, while the activity tab fetches from GET_ACTINFO into images. Both adapters are
 * created once in init and refreshed in place after each reply. Taps on either view lead to goods
 * details, a promotion page or search results.
 */
package com.dratetec.android.winekee.activity.specials;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.activity.search.GoodInfoActivity;
import com.dratetec.android.winekee.activity.search.SearchResultActivity;
import com.dratetec.android.winekee.adapter.SpecialsGridViewAdapter;
import com.dratetec.android.winekee.adapter.TodayActAdapter;
import com.dratetec.android.winekee.entity.ActGoods;
import com.dratetec.android.winekee.entity.Images;
import com.dratetec.android.winekee.manage.ApplicationManager;
import com.dratetec.android.winekee.net.HttpUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: TodaySpecialsActivity 
 * @Description: 今日惠
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.ac_td_specials)
public class TodaySpecialsActivity extends BaseActivity {

	/**
	 * Created once in init over actGoods and updated through setList, never replaced; actAdapter
	 * works the same way over images.
	 */
	SpecialsGridViewAdapter adapter;  
	TodayActAdapter actAdapter;
 
	@InjectView
	LinearLayout ll_main,ll1;
	@InjectView
	GridView gv;
	@InjectView
	ListView lv;

	/**
	 * The binder annotation names clicks as the OnClick handler for the views held in Views.
	 */
	@InjectAll(@InjectBinder(listeners = { OnClick.class }, method = "clicks"))
	Views v;

	/**
	 * Category value sent to GET_SPECIALS; shangou or qianggou sets it before each request.
	 */
	String type;
	Bundle bundle;
	Context context;
	LoadingDialog dialog;
	List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	/**
	 * Grid data; replies append to it, so tab clicks clear it first to keep tabs from mixing.
	 */
	List<ActGoods> actGoods=new ArrayList<ActGoods>();
	/**
	 * List data for the activity tab, cleared only by the remai tab click.
	 */
	List<Images> images=new ArrayList<Images>();
	HashMap<Integer, View> lmap = new HashMap<Integer, View>(); 
	@InjectInit
	private void init() {
		context = this;
		ApplicationManager.getInstance().addActivity(this);
		setTitle("今日惠");  
		bundle = this.getIntent().getExtras();
		adapter=new SpecialsGridViewAdapter(context, actGoods,ll_main);
		actAdapter=new TodayActAdapter(context, images);
		gv.setAdapter(adapter);
		lv.setAdapter(actAdapter);
		// An unknown or missing tag sends no request, leaving both views empty.
		if ("1".equals(bundle.getString("tag"))) {
			shangou();
		}
		if ("2".equals(bundle.getString("tag"))) {
			qianggou();
		}
		if ("3".equals(bundle.getString("tag"))) {
			remai();
		} 
		initDate();
	}
 
	 
	private void initDate()
	{
		// Grid positions map straight onto actGoods, since this plain GridView has no header.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//跳转到商品详情页面
				bundle = new Bundle();
				bundle.putString("id", actGoods.get(arg2).getGoodsid());
				bundle.putString("st", actGoods.get(arg2).getSt());
				startAc(GoodInfoActivity.class, bundle);
				
			}}); 
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//按活动类型跳转
				if ("1".equals(images.get(arg2).getActtype().toString())) {
					
					// Requires the activity to carry at least one goods entry.
					String goodsid = images.get(arg2).getGoodsinfo().get(0).getGoodsid();
					String st = images.get(arg2).getGoodsinfo().get(0).getSt();
					bundle = new Bundle(); 
					bundle.putString("id", goodsid);
					bundle.putString("st", st);
					startAc(GoodInfoActivity.class, bundle);
				}else if ("0".equals(images.get(arg2).getActtype().toString())) {
					bundle = new Bundle();
					bundle.putString("hid", images.get(arg2).getActId());
					startAc(PromotionsActivity.class, bundle);
				}else{
					bundle = new Bundle();
					bundle.putString("hid", images.get(arg2).getActId());
					bundle.putString("type", "1");
					bundle.putString("sortTtpe", "1");
					bundle.putString("name", "");
					bundle.putString("keyword", "");
					startAc(SearchResultActivity.class, bundle);
				}
				
			}}); 
		
	}
	/**
	 * 
	 * @Title: shangou 
	 * @Description: 闪购商品
	 * @return void 返回类型
	 */
	private void  shangou()
	{
	    // The goods tabs show ll1 and hide the list; remai does the reverse.
	    ll1.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
		// The type value this tab sends to GET_SPECIALS.
		type = "pjsg";
		// Only the chosen tab's indicator image stays visible.
		v.iv_shangou.setVisibility(View.VISIBLE);
		v.iv_qianggou.setVisibility(View.GONE);
		v.iv_remai.setVisibility(View.GONE);	
		getActGoods();
	}
	/**
	 * 
	 * @Title: qianggou 
	 * @Description: 限时抢购商品 
	 * @return void 返回类型
	 */
	private void  qianggou()
	{
	    ll1.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
		type = "xsqg";
		v.iv_shangou.setVisibility(View.GONE);
		v.iv_qianggou.setVisibility(View.VISIBLE);
		v.iv_remai.setVisibility(View.GONE);
		getActGoods();
	}
	/**
	 * 
	 * @Title: remai 
	 * @Description: 热卖活动
	 * @return void 返回类型
	 */
	private void remai()
	{
		ll1.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
	    v.iv_shangou.setVisibility(View.GONE);
		v.iv_qianggou.setVisibility(View.GONE);
		v.iv_remai.setVisibility(View.VISIBLE);
		getTodayAct();
	}
	 
	private void clicks(View view) {
		switch (view.getId()) {
		case R.id.ll_shangou://闪购
			// Clearing before reloading stops new results from being appended to the previous
			// tab's goods; images is left alone here because the list stays hidden.
			actGoods.clear();
			shangou();
			break;
		case R.id.ll_qianggou://限时抢购
			actGoods.clear();
			qianggou();	
			break;
		case R.id.ll_remai://热卖活动
			actGoods.clear();
			// Both lists are cleared, since getTodayAct appends to images.
			images.clear();
			remai();
			break;
		}
	}
	
	/**
	 * Holder whose fields the injector fills with the three tab headers and their indicator
	 * images.
	 */
	class Views {
		LinearLayout ll_shangou,ll_qianggou,ll_remai;
		ImageView iv_shangou,iv_qianggou,iv_remai;
	}
	
	
	/**
	 * 
	 * @Title: getActGoods 
	 * @Description: 获得商品
	 * @return void 返回类型
	 */
	private void getActGoods() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try { 
			hashMap.put("type",type);
 
			FastHttp.ajax(HttpUrls.GET_SPECIALS, hashMap, new AjaxCallBack() {

				@Override
				public boolean stop() {
					if (dialog.isShowing())
						dialog.dismiss();
					return false;
				}

				@Override
				public void callBack(ResponseEntity ent) {
					System.out.println(ent);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(ent);
					// Starts empty, so a "0" result or a missing goodsInfo appends nothing; a null
					// parse result is skipped as well.
					List<ActGoods> list=new ArrayList<ActGoods>(); 
					if ("1".equals(map.get("result"))) {					 
						if (map.get("goodsInfo") != null) {
							list = connectUtil
									.parseArrays(ent, ActGoods.class, "goodsInfo");
							if (list != null)
								actGoods.addAll(list);
						}
						
					} else if ("0".equals(map.get("result"))) {			
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
					// Runs after errors too, so the grid keeps showing actGoods as it stands.
					adapter.setList(actGoods);
					adapter.notifyDataSetChanged();
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 
	 * @Title: getTodayAct 
	 * @Description: 获取今日惠活动
	 * @return void 返回类型
	 */
	private void getTodayAct() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try { 
			// Sends a fixed adNum value; the actInfo array in the reply fills images.
			hashMap.put("adNum", "mobile_index2");
 
			FastHttp.ajax(HttpUrls.GET_ACTINFO, hashMap, new AjaxCallBack() {

				@Override
				public boolean stop() {
					if (dialog.isShowing())
						dialog.dismiss();
					return false;
				}

				@Override
				public void callBack(ResponseEntity ent) {
					System.out.println(ent);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(ent);
					List<Images> list=new ArrayList<Images>(); 
					if ("1".equals(map.get("result"))) {					 
						if (map.get("actInfo") != null) {
							list = connectUtil
									.parseArrays(ent, Images.class, "actInfo");
						}
						
					} else if ("0".equals(map.get("result"))) {			
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
					// list starts empty, so a "0" result or missing actInfo adds nothing; an empty
					// actInfo array parses to null.
					if (list != null)
						images.addAll(list);
					// Refreshes in place, so the list adapter keeps working on the same images
					// list it received in init.
					actAdapter.setList(images);
					actAdapter.notifyDataSetChanged();
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
