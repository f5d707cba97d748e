/*
 * Plain data holder for one named bucket, its list of images and a count.
 */
package com.dratetec.android.winekee.photo;

import java.util.List;

/***
 * 文件名称: ImageBucket.java 类描述：图片属性
 * 
 */
public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
