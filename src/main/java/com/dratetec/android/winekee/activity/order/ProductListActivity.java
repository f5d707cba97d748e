/*
 * Lists the products handed over by the previous screen. The caller must put a serializable List
 * of ShopInfo under the "list" extra. init replaces the empty infos with it, wraps it in
 * ProductListAdapter and attaches that adapter to lv before any listener is set.
 */
package com.dratetec.android.winekee.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.adapter.ProductListAdapter;
import com.dratetec.android.winekee.entity.ShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InjectLayer(value = R.layout.ac_product, parent = R.id.rl_body_main)
public class ProductListActivity extends BaseActivity {

	@InjectView
	ListView lv;

	Context context;
	ProductListAdapter adapter;
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	List<ShopInfo> infos = new ArrayList<ShopInfo>();
	Bundle bundle;

	@InjectInit
	private void init() {
		context = this;
		setTitle("产品清单");

		// The cast is unchecked, so a wrong element type only fails later when the adapter reads
		// an item. An absent extra makes getSerializableExtra return null, which then replaces the
		// initial empty list.
		infos = (List<ShopInfo>) getIntent().getSerializableExtra("list");
		adapter = new ProductListAdapter(context, infos);
		lv.setAdapter(adapter);

		// Runs after setAdapter so the listener is attached to a list that already has its data.
		initListener();
	}

	public void initListener() {

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

			}
		});
	}

	private void clicks(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

}
