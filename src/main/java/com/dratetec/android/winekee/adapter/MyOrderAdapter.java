/*
 * Renders a member's orders as list rows and turns each row's action button into a tracking,
 * card-payment or pay-info request. getView fills a recycled ViewHolder from the MyOrder at that
 * position. It picks the button label from the pay status and payment id, the status text from the
 * order status, and shows up to four goods thumbnails; reSet hides those thumbnails before a
 * recycled row is refilled. The click handler reads the button's own label to choose its action,
 * so the label set in getView also decides the behavior. getPayInfo posts the request, stores the
 * parsed result in MyOrderActivity.info, then sends message 1 to the Handler passed in by the
 * caller.
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.member.MyOrderActivity;
import com.dratetec.android.winekee.activity.member.OrderTrackingActivity;
import com.dratetec.android.winekee.activity.order.WineCardPayActivity;
import com.dratetec.android.winekee.entity.MyOrder;
import com.dratetec.android.winekee.entity.OrderPayInfo;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ECLAIR)
@SuppressLint("ResourceAsColor")
public class MyOrderAdapter extends BaseAdapter {
    private Context context;
    List<MyOrder> list;
    ImageLoader loader;
    /**
     * Receives message 1 only after getPayInfo has stored a parsed OrderPayInfo in
     * MyOrderActivity.info.
     */
    Handler handler;
    /**
     * Kept in a field so the request callback's stop() can close the dialog that getPayInfo
     * opened; each call to getPayInfo replaces it.
     */
    LoadingDialog dialog;
    /**
     * Parses the pay-info response inside getPayInfo's callback.
     */
    ConnectUtil connectUtil;
	
	

	/**
	 * The list is kept by reference, so changes the caller makes to it show up on the next redraw.
	 */
	public MyOrderAdapter(Context context,
			List<MyOrder> list,Handler handler) {
    	this.list=list;
    	this.context = context;
    	this.handler=handler;
    	loader=ImageLoader.getInstance();
    	connectUtil=new ConnectUtil(context);
        
    }
	
	/**
	 * Only swaps the reference; rows are not redrawn until the caller calls notifyDataSetChanged.
	 */
	public void setList(List<MyOrder> list) {
		this.list = list;
	}
	
	public List<MyOrder> getList() {
		return list;
	}
	
    @Override
    public int getCount() {
        // A null list reads as zero rows, so getView is never asked for a position in that case.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    public void remove(HashMap<String, Object> info) {
        list.remove(info);
        setList(list);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Position is final because the click listener below looks the order up again by it.
        final MyOrder item = list.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_order, null);
            holder = new ViewHolder();
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tv_order_amount = (TextView) convertView.findViewById(R.id.tv_order_amount);
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
            holder.tv_type=(TextView)convertView.findViewById(R.id.tv_type);
            holder.iv_win1=(ImageView)convertView.findViewById(R.id.iv_wine1);
            holder.iv_win2=(ImageView)convertView.findViewById(R.id.iv_wine2);
            holder.iv_win3=(ImageView)convertView.findViewById(R.id.iv_wine3);
            holder.iv_win4=(ImageView)convertView.findViewById(R.id.iv_wine4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Only the recycled path needs reSet: the thumbnail branches below only ever make
            // images visible, so a row reused from a four-item order would otherwise keep stale
            // pictures.
            reSet(holder);
        }

        holder.tv_order_no.setText(item.getOrderId().toString());
        holder.tv_order_amount.setText(item.getOrderAmount().toString());
        holder.tv_order_time.setText(item.getCreateDate().toString());
        // Shows the full number of goods, even though at most four thumbnails appear.
        holder.tv_num.setText(String.valueOf(item.getGoodsInfo().size()));
        // The tracking label is tested first, so payment id 5 shows tracking even when the pay
        // status is 31 or 32; any other combination hides the button, which also disables its
        // click.
        if ("34".equals(item.getPayStatus().toString())||"5".equals(item.getPaymentId())) {
			
        	holder.tv_type.setVisibility(View.VISIBLE);
        	holder.tv_type.setBackgroundResource(R.drawable.btn_gray_bg);
        	holder.tv_type.setText("订单跟踪");
        	holder.tv_type.setTextColor(context.getResources().getColor(R.color.black));
		}else if("31".equals(item.getPayStatus().toString())||"32".equals(item.getPayStatus().toString())){
			holder.tv_type.setVisibility(View.VISIBLE);
			holder.tv_type.setBackgroundResource(R.drawable.btn_red_bg);
			holder.tv_type.setText("立即支付");
			holder.tv_type.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			holder.tv_type.setVisibility(View.GONE);
		}
        
        // Only order status codes 11 to 15 set a status text here.
        if("11".equals(item.getOrderStatus())){
        	holder.tv_order_state.setText("待处理");
        }else if("12".equals(item.getOrderStatus())){
        	holder.tv_order_state.setText("处理中");
        }else if("13".equals(item.getOrderStatus())){
        	holder.tv_order_state.setText("处理完成");
        }else if("14".equals(item.getOrderStatus())){
        	holder.tv_order_state.setText("已取消");
        }else if("15".equals(item.getOrderStatus())){
        	holder.tv_order_state.setText("已退货取消");
        }
        System.out.println(item.getGoodsInfo().size());
        // Only as many thumbnails as there are goods, capped at four slots, are made visible.
        if (item.getGoodsInfo().size()==1) {
        	
        	holder.iv_win1.setVisibility(View.VISIBLE);
        	
        	loader.displayImage(item.getGoodsInfo().get(0).getIconUrl(), holder.iv_win1);
        	
        	
        }else if(item.getGoodsInfo().size()==2){
        	holder.iv_win1.setVisibility(View.VISIBLE);
        	holder.iv_win2.setVisibility(View.VISIBLE);
        	loader.displayImage(item.getGoodsInfo().get(0).getIconUrl(), holder.iv_win1);
        	loader.displayImage(item.getGoodsInfo().get(1).getIconUrl(), holder.iv_win2);
        }else if(item.getGoodsInfo().size()==3){
        	holder.iv_win1.setVisibility(View.VISIBLE);
        	holder.iv_win2.setVisibility(View.VISIBLE);
        	holder.iv_win3.setVisibility(View.VISIBLE);
        	loader.displayImage(item.getGoodsInfo().get(0).getIconUrl(), holder.iv_win1);
        	loader.displayImage(item.getGoodsInfo().get(1).getIconUrl(), holder.iv_win2);
        	loader.displayImage(item.getGoodsInfo().get(2).getIconUrl(), holder.iv_win3);
        }else if(item.getGoodsInfo().size()>3){
        	holder.iv_win1.setVisibility(View.VISIBLE);
        	holder.iv_win2.setVisibility(View.VISIBLE);
        	holder.iv_win3.setVisibility(View.VISIBLE);
        	holder.iv_win4.setVisibility(View.VISIBLE);
        	
        	loader.displayImage(item.getGoodsInfo().get(0).getIconUrl(), holder.iv_win1);
        	loader.displayImage(item.getGoodsInfo().get(1).getIconUrl(), holder.iv_win2);
        	loader.displayImage(item.getGoodsInfo().get(2).getIconUrl(), holder.iv_win3);
        	loader.displayImage(item.getGoodsInfo().get(3).getIconUrl(), holder.iv_win4);
        }
      
        
        // A final copy so the listener can read the label of the button it is attached to; the
        // listener is replaced on every bind, so it always matches the current row.
        final ViewHolder  clickHolder=holder;
        holder.tv_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The action depends on the visible label text, so changing a label above also
				 // requires changing the matching string here.
				 if("订单跟踪".equals(clickHolder.tv_type.getText())){
					 // The order is read from list at click time rather than from item, so it
					 // follows whatever list setList last installed.
					 context.startActivity(new Intent(context,OrderTrackingActivity.class).putExtra("oid", list.get(position).getOrderId()));
				 }else if("立即支付".equals(clickHolder.tv_type.getText())){
					 // Only payment ids 16 and 1 are handled; with any other id the pay button
					 // does nothing.
					 if ("16".equals(list.get(position).getPaymentId())) {
						 // Card payment receives the order id and amount as strings under the
						 // extras oid and price.
						 context.startActivity(new Intent(context,WineCardPayActivity.class).putExtra("oid", list.get(position).getOrderId().toString()).putExtra("price", list.get(position).getOrderAmount().toString()));
					}else if("1".equals(list.get(position).getPaymentId())){
						getPayInfo(list.get(position).getOrderId());
					}
				 }
				
			}
		});
        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row's tag so findViewById runs only when a row
     * is first inflated.
     */
    private class ViewHolder {
        TextView tv_order_no;
        TextView tv_order_amount;
        TextView tv_order_time;
        TextView tv_num;
        TextView tv_order_state;
        ImageView iv_win1; 
        ImageView iv_win2; 
        ImageView iv_win3; 
        ImageView iv_win4; 
        TextView tv_type;
    }
    /**
     * Hides only the four thumbnails, which getView would otherwise leave visible from the order
     * the row showed before.
     */
    private void reSet(ViewHolder holder) {
        holder.iv_win1.setVisibility(View.GONE);
        holder.iv_win2.setVisibility(View.GONE);
        holder.iv_win3.setVisibility(View.GONE);
        holder.iv_win4.setVisibility(View.GONE);
        
        
    }
    
    /**
     * Shows a loading dialog, then requests pay info for the order using the member id, username
     * and st value from MyApplication.user.
     */
    private void getPayInfo(String orderId) {
		dialog=new LoadingDialog(context, R.style.dialog);
        dialog.show();

		HashMap<String, String> params = new HashMap<String, String>();
		// A failure while building the params, such as a null user, is caught below before any
		// request is made.
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("orderId", orderId);
			params.put("source", "app3");
			params.put("st", MyApplication.user.getSt());

			FastHttp.ajax(HttpUrls.GET_PAY_INFO,params,new AjaxCallBack() {

				@Override
				public void callBack(ResponseEntity response) {
					System.out.println(response);

					HashMap<String, Object> maps = connectUtil
							.parseJsonFinal(response);
					// A result of "1" carries an orderPayInfo object and "0" carries an errorInfo
					// message; any other value is ignored.
					if ("1".equals(maps.get("result"))) {
						// Stored in MyOrderActivity's static field before message 1 is sent, so
						// the field is already set when the handler runs.
						MyOrderActivity.info=(OrderPayInfo) connectUtil.parseObjectData(response, OrderPayInfo.class, "orderPayInfo");
						handler.sendEmptyMessage(1);
					} else if ("0".equals(maps.get("result"))) {
						Toast.makeText(context,
								maps.get("errorInfo").toString(), 2000).show();
					}
				}
				
				@Override
				public boolean stop() {
					// stop() is where the loading dialog is closed; the isShowing check skips
					// dismissing one that is already gone.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// No request went out, so no stop() will close the dialog.
			dialog.dismiss();
		}
	}
}
