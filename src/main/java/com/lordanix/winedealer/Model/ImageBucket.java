package com.lordanix.winedealer.Model;

/**
 * 获取相册集的数据模型
 */
public class ImageBucket {
  /**
   * Starts at 0 until pictures are counted.
   */
  public int count = 0;		//相册集中图片的个数
  public String bucketName;	//相册集的名称
  public String imageURL;	//相册集封面原图路径
  public String thumbURL;	//相册集封面缩略图路径
}
