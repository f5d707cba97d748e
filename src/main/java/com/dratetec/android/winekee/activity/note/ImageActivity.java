/*
 * Shows a swipeable pager of photos whose addresses arrive as one comma-separated "img" extra,
 * opening at the page index given in the "id" extra. The injection framework calls init, which
 * reads both extras, builds the loader's display options, splits the addresses into imageList,
 * installs PhotoPagerAdapter and jumps to the start page. The adapter makes a PhotoView for a page
 * when the pager asks for it, lets the shared ImageLoader fill it from its address, and removes it
 * when the pager destroys that page.
 */
package com.dratetec.android.winekee.activity.note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.view.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 品酒笔记大图预览
 *
 */
@InjectLayer(R.layout.ac_photo)
@SuppressLint("HandlerLeak")
public class ImageActivity extends Activity{
	
	public List<String> imageList=new ArrayList<String>();
	@InjectView
	private HackyViewPager viewpager;
	private Bundle bundle;
	private String id;
	private String imguri;
	public int max;
	@InjectView(binders={@InjectBinder(listeners=OnClick.class,method="clicks")})
	Button photo_bt_exit;
	RelativeLayout photo_relativeLayout;
	URL myFileUrl=null;
	Bitmap bitmap = null;
	DisplayImageOptions options;
	 ImageLoader loader=ImageLoader.getInstance();
	
	@InjectInit
	private void init(){
		// 获得Intent传递的Bundle
		bundle=getIntent().getExtras();
		// 获得传递的id（初始显示的图片位置）
		id= bundle.getString("id");
		// 获得传递的img（逗号分隔的图片地址）
		imguri = bundle.getString("img");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pop_add_img_empty) 	    //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.pop_add_img_empty) 	//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.pop_add_img_empty) //设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false)							//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)								//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)						// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)			//设置图片的解码类型
				.build();	
		// The regex matches a literal comma, so "a.jpg,b.jpg" gives two entries; String.split
		// drops trailing empty strings, and imguri must not be null here.
		String[] img=imguri.split("\\,");
		for (int i = 0; i < img.length; i++) {
			imageList.add(img[i]);
		}
		viewpager.setAdapter(new PhotoPagerAdapter());
		// id must be a decimal integer string or parseInt throws; with three images, "2" opens on
		// the third.
		viewpager.setCurrentItem(Integer.parseInt(id));
		
	}
	/**
	 * Wired to photo_bt_exit by its InjectBinder; the exit button closes the preview.
	 */
	private void clicks(View v) {
		switch(v.getId()){

			case R.id.photo_bt_exit:
				finish();
				break;

		}
	}
	/**
	 * Pages are built lazily, one PhotoView each, and the count follows imageList's size.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageList == null ? 0 : imageList.size();
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView mImageView = new PhotoView(getApplicationContext());
			String imguri=imageList.get(position);
			// Loading is asynchronous; the placeholder from options shows until the image arrives
			// or fails.
			loader.displayImage(imguri, mImageView, options);
			container.addView(mImageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return mImageView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view here lets the pager discard pages that move out of range.
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity is the right
			// test.
			return view == object;
		}
	}
 }
