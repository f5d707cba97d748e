/*
 * Renders each ShopInfo of an order as a row showing its icon, its Chinese name and its quantity
 * followed by 件. getView inflates item_order_detail only for a new row and caches its three views
 * in a ViewHolder tag. Every bind overwrites all three views, so recycled rows need no reset step.
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.ShopInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@TargetApi(Build.VERSION_CODES.ECLAIR)
@SuppressLint("ResourceAsColor")
public class OrderDetailAdapter extends BaseAdapter {
	 private DisplayImageOptions options;
    private Context context;
    List<ShopInfo> list;
    ImageLoader loader;
	
	

	public OrderDetailAdapter(Context context,
			List<ShopInfo> list) {
    	this.list=list;
    	this.context = context;
    	
    	// One placeholder drawable covers loading, an empty URL and a failed load, and images are
    	// cached in memory and on disk so scrolling back does not fetch them again.
    	options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.iv_one_wine)
		.showImageForEmptyUri(R.drawable.iv_one_wine)
		.showImageOnFail(R.drawable.iv_one_wine)
		.cacheInMemory(true)
		.cacheOnDisc()
		.build();
    	loader=ImageLoader.getInstance();
        
    }
	
	public void setList(List<ShopInfo> list) {
		this.list = list;
	}
	
	public List<ShopInfo> getList() {
		return list;
	}
	
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    /**
     * Finds the entry through ShopInfo's equals and does not redraw; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void remove(ShopInfo info) {
        list.remove(info);
        setList(list);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ShopInfo item = list.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail, null);
            holder = new ViewHolder();
            holder.tv_wine_name = (TextView) convertView.findViewById(R.id.tv_wine_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.iv_wine = (ImageView) convertView.findViewById(R.id.iv_wine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

       

        // Passing options on every call makes a recycled row show the placeholder while the new
        // icon loads.
        loader.displayImage(item.getIconUrl(), holder.iv_wine,options);
        holder.tv_wine_name.setText(item.getChineseName().toString());
        // For example, a quantity of 3 is shown as 3件.
        holder.tv_num.setText(item.getQuantity().toString()+"件");
        return convertView;
    }

    private class ViewHolder {
       ImageView iv_wine;
       TextView tv_wine_name;
       TextView tv_num;
    }
}
