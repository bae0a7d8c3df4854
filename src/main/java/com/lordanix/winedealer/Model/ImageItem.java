/*
 * Serializable record of one album picture: its id, thumbnail and full-size paths, album name, and
 * a selection flag that starts false.
 */
package com.lordanix.winedealer.Model;

import java.io.Serializable;

/**
 * 相册数据模型
 * 主要包括图片的原图地址和缩略图地址
 */
public class ImageItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String imageId;		//图片的id
	public String thumbnailPath;	//图片缩略图的路径
	public String imagePath;	//图片原图的路径
	public boolean isSelected = false;	//是否选中
	public String bucketName;	//相册名称
}
