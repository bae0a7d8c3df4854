/*
 * Scans MediaStore external images into a flat list of ImageItems and a map of ImageBuckets keyed
 * by bucket display name, keeping the bucket names in the order first seen. scanImages first
 * builds a map from image id to thumbnail file path. It then walks the images newest first and
 * skips any whose path contains "cache" in any letter case. Results stay in the fields of the
 * single instance until the next scan, and init must supply a Context before any scan.
 */
package com.lordanix.winedealer.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lordanix.winedealer.Model.ImageBucket;
import com.lordanix.winedealer.Model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageScanner {
	


	final String	 tag=getClass().getSimpleName();
	//私有构造方法
	private ImageScanner(){
	}
	private static ImageScanner instance;
	Context context;
	ContentResolver resolver;
	/**
	 * Maps an image id, as a decimal string, to its thumbnail file path; it is rebuilt on every
	 * scan.
	 */
	HashMap<String, String> thumbnailPaths =new HashMap<String ,String>();
	HashMap<String,ImageBucket> buckets =new HashMap<String,ImageBucket>();
	
	public HashMap<String, ImageBucket> getBuckets() {
		return buckets;
	}
	public List<String> getBucketNames() {
		return bucketNameList;
	}

	/**
	 * Bucket names in the order first seen. Because rows arrive newest first, the first name
	 * belongs to the bucket holding the most recent image.
	 */
	List<String> bucketNameList  =new ArrayList<String>();
	List<ImageItem> items =new ArrayList< ImageItem>();
	
	

	/**
	 * 获取单例
	 */
	public static ImageScanner getInstance() {  
		if (instance == null) {  
			instance = new ImageScanner();  		
		}  
		return instance;  
	} 
	
	/**
	 * Only the first Context is kept; later calls change nothing.
	 */
	public void  init(android.content.Context c){
		
		if(this.context==null){
			context=c;	
			this.resolver=context.getContentResolver();
		}
		
		
	}
	
	private void loadThumbnails (Cursor cursor){
		
		thumbnailPaths.clear();
		
		// An empty cursor leaves the map empty.
		if (cursor.moveToFirst()) {

			// 获取指定列的索引 

			int idColumn = cursor.getColumnIndex("_id");
			int imageIdColumn = cursor.getColumnIndex("image_id");
			int column_data = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			

			do
			{


				int id=cursor.getInt(idColumn);
				int img_id=cursor.getInt(imageIdColumn);			
				String path=cursor.getString(column_data);		

				// Keyed by image_id, the id of the full image, so the _ID from the image query can
				// find it. A later row with the same image_id overwrites an earlier one.
				thumbnailPaths.put(img_id+"", path);

				
			}


			while(cursor.moveToNext());
		}
	}
	
	
	private void queryThumbnails(){
		
		
		String[] projection = {
				  
				    MediaStore.Images.Thumbnails._ID,

				    MediaStore.Images.Thumbnails.IMAGE_ID,

				    MediaStore.Images.Thumbnails.DATA
				    
				};
		
		final Cursor cursor = resolver. query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, 
					null, null, null);
		
		loadThumbnails(cursor);
		cursor.close();
		
	}
	public void scanImages() {

		// All three collections are cleared first so that repeated scans do not duplicate entries.
		buckets.clear();
		bucketNameList.clear();
		items.clear();
		 long s= System.currentTimeMillis();

		 // This must run before the image query so that thumbnail lookups below find their paths.
		 queryThumbnails(); 

		String[] columns = { 
				MediaStore.Images.Media._ID,

				MediaStore.Images.Media.BUCKET_ID,

				MediaStore.Images.Media.PICASA_ID,

				MediaStore.Images.Media.DATA,

				MediaStore.Images.Media.DISPLAY_NAME,

				MediaStore.Images.Media.TITLE, 

				MediaStore.Images.Media.SIZE,



				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

		// 获得图片列表的cursor
		Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.MediaColumns.DATE_ADDED+" desc");

		if (c.moveToFirst()) {

			// 获取指定列的索引

			int photoIDIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

			int photoPathIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			int photoNameIndex = c
					.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);

			int photoTitleIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);

			int photoSizeIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

			int bucketDisplayNameIndex = c
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

			int bucketIdIndex = c
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

			int picasaIdIndex = c
					.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
			
			
			int count = c.getCount();
			do
			{

			
				String photoID = c.getString(photoIDIndex);
				String photoName = c.getString(photoNameIndex);
				String photoPath = c.getString(photoPathIndex);
				String photoTitle = c.getString(photoTitleIndex);
				String photoSize = c.getString(photoSizeIndex);
				String bucketName = c.getString(bucketDisplayNameIndex);		
				String bucketId = c.getString(bucketIdIndex);		
				String picasaEId = c.getString(picasaIdIndex);

				// 跳过缓存目录中的图片
				if (!photoPath.toLowerCase().contains("cache"))
				{
				

					
					// The first image seen in a bucket creates it with count 1 and becomes its
					// cover, which is its newest image given the date-descending order. Later
					// images only raise the count.
					if (!bucketNameList.contains(bucketName)){
						bucketNameList.add(bucketName);
						
						ImageBucket bucket =new ImageBucket();
						bucket.bucketName=bucketName;
						bucket.count=1;
						bucket.imageURL=photoPath;
						
						// Null when MediaStore has no thumbnail row for this image.
						bucket.thumbURL=thumbnailPaths.get(photoID);
						
						buckets.put(bucketName, bucket);
						
					}else{
						
						ImageBucket bucket =buckets.get(bucketName);
						if(bucket!=null){
							
							bucket.count++;
						}
					}
					
					
					ImageItem imageItem =new ImageItem();
					
					imageItem.imageId=photoID;
					imageItem.imagePath=photoPath;
					
					imageItem.thumbnailPath=thumbnailPaths.get(photoID);
					imageItem.bucketName=bucketName;
					
					// Selection state comes from the shared PhotoSelection.pathCache, matched by
					// full file path.
					imageItem.isSelected=PhotoSelection.pathCache.contains(photoPath);
					
					items.add(imageItem);

			 
				}
			}


				while(c.moveToNext());
		}
		c.close();
	
	}

	public List<ImageItem> getImages(){
		
		return items;
		
	}
	
}
