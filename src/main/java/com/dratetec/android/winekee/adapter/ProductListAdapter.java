/*
 * Renders each ShopInfo as a product row with its icon, Chinese and English names, quantity, unit
 * price and line total. When a mark price exists, the row also shows that mark price struck
 * through and the discount ratio. getView inflates and caches the row's views once, then
 * recomputes the price fields from the item's strings on every bind. Each price branch sets the
 * visibility of the discount views itself, so a recycled row never keeps another item's discount.
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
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

import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ECLAIR)

public class ProductListAdapter extends BaseAdapter {
	 private DisplayImageOptions options;
    private Context context;
    List<ShopInfo> list;
    ImageLoader loader;
	
	

	public ProductListAdapter(Context context,
			List<ShopInfo> list) {
    	this.list=list;
    	this.context = context;
    	
    	// The same placeholder is used for loading, an empty URL and a failed load, with memory
    	// and disk caching.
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

    public void remove(ShopInfo info) {
        list.remove(info);
        setList(list);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ShopInfo item = list.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_list, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_wine_name);
            holder.iv_wine=(ImageView)convertView.findViewById(R.id.iv_wine);
            holder.tv_type=(TextView)convertView.findViewById(R.id.tv_wine_type);
            holder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);
            holder.tv_save_money=(TextView)convertView.findViewById(R.id.tv_save_money);
            holder.tv_old_money=(TextView)convertView.findViewById(R.id.tv_old_money);
            // The strike-through is set once, at inflate time; it stays on the view while the row
            // is recycled, so binds do not repeat it.
            holder.tv_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
            holder.tv_amount=(TextView)convertView.findViewById(R.id.tv_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

       
        loader.displayImage(item.getIconUrl(), holder.iv_wine,options);
        holder.tv_name.setText(item.getChineseName().toString());
        holder.tv_type.setText(item.getEnglishName().toString());
        // For example, a quantity of 3 is shown as x3.
        holder.tv_num.setText("x"+item.getQuantity().toString());
       
        // Without a usable mark price there is no discount to show; the goods price is what is paid
        if (item.getMarkPrice()==null||"".equals(item.getMarkPrice())||item.getMarkPrice().equals("0.00")) {
			holder.tv_money.setText("￥"+item.getGoodPrice().toString());
			// The line total is unit price times quantity to two decimals, so 12.5 × 3 gives
			// ￥37.50; a quantity that is not an integer string makes parseInt throw.
			holder.tv_amount.setText("￥"+String.format("%.2f", (Double.parseDouble(item.getGoodPrice().toString())*Integer.parseInt(item.getQuantity()))));
			holder.tv_save_money.setVisibility(View.GONE);
			holder.tv_old_money.setVisibility(View.GONE);
		}else{
			// Both views are made visible again because a recycled row may have hidden them in the
			// other branch.
			holder.tv_save_money.setVisibility(View.VISIBLE);
			holder.tv_old_money.setVisibility(View.VISIBLE);
			holder.tv_money.setText("￥"+item.getGoodPrice().toString());
			// The discount is the price as tenths of the mark price, to one decimal: 68 against 85
			// gives 0.8 × 10 = 8.0, shown as 8.0折.
			holder.tv_save_money.setText(String.format("%.1f", (Double.parseDouble(item.getGoodPrice().toString())/Double.parseDouble(item.getMarkPrice().toString()))*10)+"折");
			holder.tv_old_money.setText("￥"+item.getMarkPrice().toString());
			// The total uses the goods price, not the mark price, the same as in the branch above.
			holder.tv_amount.setText("￥"+String.format("%.2f", (Double.parseDouble(item.getGoodPrice().toString())*Integer.parseInt(item.getQuantity()))));
		}

        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        ImageView iv_wine;
        TextView tv_type;
        TextView tv_money;
        TextView tv_save_money;
        TextView tv_old_money;
        TextView tv_num;
        TextView tv_amount;
    
    }
}
