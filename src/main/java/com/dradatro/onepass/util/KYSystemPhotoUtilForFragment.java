/*
 * Gets a photo from the camera or the gallery and hands a decoded, rotated, width-limited bitmap
 * to a listener. StartCamerca or StartSelectPhoto creates an empty file under the tempFile root,
 * keeps its Uri in the static imageUri and launches the other activity; the host activity must
 * then pass its onActivityResult arguments to PhotoResult. PhotoResult decodes the image, applies
 * EXIF rotation, shrinks it to OverWidth wide when larger, saves it over the temporary file and
 * reports that file's path. Name, extension and Uri are static, so all instances share one pending
 * photo.
 */
package com.dradatro.onepass.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class KYSystemPhotoUtilForFragment {

	/**
	 * Receives the saved file path and the bitmap, or an empty path and null when no Uri is
	 * pending.
	 */
	public interface onPhotoClickListener{
		public void onPhotoClickListenr(String filePathName,Bitmap bitmap);
	}
	public void setOnPhotoClickListener(onPhotoClickListener click){
		this.photoClickListener = click;
	}
	private Activity mContext;
	public onPhotoClickListener photoClickListener;
	public KYSystemPhotoUtilForFragment(Activity  context){
		mContext = context;
	}
	/**
	 * photoName is replaced by a timestamp as soon as either Start method runs.
	 */
	public KYSystemPhotoUtilForFragment(Activity  context,String photoName){
		mContext = context;
		PHOTONAME = photoName;
	}
	//照片全局变量  
	public static final int PHOTOCAMERA = 1;  // 相机拍照、裁剪
	public static final int PHOTOPIC = 2;      // 从相册中选择、裁剪
	/**
	 * The camera is launched with this code, so its result skips cropping; the crop activity also
	 * returns with it.
	 */
	public static final int PHOTORESULT = 3;	// 拍照或从相册中选择完成之后回传

	private static String PHOTONAME = "temp";			// 照片保存名称
	private static String PHOTOEXT = ".jpg";		// 照片保存后缀
	/**
	 * Maximum width of the saved photo and side length of the square crop; because it is public
	 * and static, a change applies to every instance.
	 */
	public  static int OverWidth = 300;	
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private static Uri imageUri = null;	
	private static String SDCardSavePath = "tempFile";
	/**
	 * Only the extension survives a later Start call, since each Start call overwrites PHOTONAME.
	 */
	public void setPhotoParams(String photoName,String PhotoExt){
		PHOTONAME = photoName;
		PHOTOEXT = PhotoExt;
	}
	/**
	 * The timestamp name keeps each capture in its own file. The name is passed as the path with
	 * an empty file name, and File drops the trailing separator, so the file lands directly under
	 * the root. Nothing is launched if storage is missing or the file cannot be created.
	 */
	public void StartCamerca(){
		PHOTONAME = ""+ System.currentTimeMillis();
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		KYFileUtils util = new KYFileUtils(SDCardSavePath);
		if(!util.SDCardRoot.equals("") && util.SDCardRoot != null){
			if(util.isFileExist("", PHOTONAME + PHOTOEXT)){
				util.DeleteSDFile("", PHOTONAME + PHOTOEXT);
			}
			File file = null;
			try {
				file = util.createFileInSDCard(PHOTONAME + PHOTOEXT, "");
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		    imageUri = Uri.fromFile(file);
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		    mContext.startActivityForResult(intent, PHOTORESULT);
		}
	}
	/**
	 * The empty file is created even though the gallery returns its own Uri, because PhotoResult
	 * saves the processed image under PHOTONAME and reports imageUri's path.
	 */
	public void StartSelectPhoto(){
		PHOTONAME = "" + System.currentTimeMillis();
		KYFileUtils util = new KYFileUtils(SDCardSavePath);
		if(!util.SDCardRoot.equals("") && util.SDCardRoot != null){
			if(util.isFileExist("", PHOTONAME + PHOTOEXT)){
				util.DeleteSDFile("", PHOTONAME + PHOTOEXT);
			}
			File file = null;
			try {
				file = util.createFileInSDCard(PHOTONAME + PHOTOEXT, "");
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		    imageUri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			mContext.startActivityForResult(intent, PHOTOPIC);  
		}
		
	}
	public void PhotoResult(int requestCode, int resultCode, Intent data){
		// 0 is Activity.RESULT_CANCELED, so a cancelled pick or capture gives no callback.
		if (resultCode == 0){
		return;
		}  		
		// The result of a PHOTOCAMERA request goes to the crop activity, whose own result comes
		// back as PHOTORESULT.
		if (requestCode == PHOTOCAMERA){  
			startPhotoZoom(imageUri);
		}
		if (requestCode == PHOTORESULT || requestCode == PHOTOPIC) {
			if(imageUri == null){
				if(photoClickListener!= null){
					photoClickListener.onPhotoClickListenr("", null);
					Log.v("photoclicklister", "1");
				}
				
			}else{
				Uri uri = imageUri;
				if(requestCode == PHOTOPIC ){
					// A gallery pick is read from the Uri the gallery returned, not from the
					// temporary file.
					uri = data.getData();
				}
				Bitmap bitmap = openUriBitmap(uri);
				bitmap = RotateBitmap(uri,bitmap);
				if(bitmap !=  null ){
					KYFileUtils file = new KYFileUtils(SDCardSavePath);
					if(bitmap.getWidth()> OverWidth){
						float New_Height;
						float fOverWidth;
						fOverWidth = (float)OverWidth;
						// Height scales by the same ratio as width: a 1200x900 image gives 900 *
						// (300/1200) = 225, so it becomes 300x225.
						New_Height = bitmap.getHeight()*(fOverWidth/bitmap.getWidth());
						Bitmap zoomBitmap = resizeImage(bitmap,OverWidth,(int) New_Height);
						file.saveBitmapToSDCard(PHOTONAME + PHOTOEXT, zoomBitmap);
						if(photoClickListener!= null){
							photoClickListener.onPhotoClickListenr(imageUri.getPath(), zoomBitmap);
							Log.v("photoclicklister", "2");
						}
					}else{
						file.saveBitmapToSDCard(PHOTONAME + PHOTOEXT, bitmap);
						if(photoClickListener!= null){
							photoClickListener.onPhotoClickListenr(imageUri.getPath(), bitmap);
							Log.v("photoclicklister", "3");
						}
					}
					
				}
			}
		}		
	}

	/**
	 * Scales each axis separately to exactly w by h; callers keep the aspect ratio by choosing h.
	 */
	public Bitmap resizeImage(Bitmap bitmap, int w, int h)  
	{  
	    Bitmap BitmapOrg = bitmap;  
	    int width = BitmapOrg.getWidth();  
	    int height = BitmapOrg.getHeight();  
	    int newWidth = w;  
	    int newHeight = h;  
	  
	    float scaleWidth = ((float) newWidth) / width;  
	    float scaleHeight = ((float) newHeight) / height;  
	  
	    Matrix matrix = new Matrix();  
	    matrix.postScale(scaleWidth, scaleHeight);  
	    Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,  height, matrix, true);  
	    return resizedBitmap;  
	}  
	/**
	 * Two streams are opened because the first is consumed by the sample-size call and the second
	 * is decoded with that size. Returns null when the Uri cannot be opened.
	 */
	private Bitmap openUriBitmap(Uri uri){
		Bitmap bitmap = null;
		try{ 
			int inSampleSize = KYBitmapUtils.getBigBitmapinSampleSize(mContext.getContentResolver().openInputStream(uri));
			bitmap = KYBitmapUtils.OpenBigBitmapWithZOOM(mContext.getContentResolver().openInputStream(uri),inSampleSize); 
	    }   
		catch (FileNotFoundException e){
			e.printStackTrace();   
		}
		return bitmap;
	}
	/**
	 * Reads EXIF from uri.getPath(), so tags are found only when that path names a real file. Only
	 * the 90, 180 and 270 rotations are applied, and any other orientation value leaves the bitmap
	 * as it is.
	 */
	private Bitmap RotateBitmap(Uri uri,Bitmap sourceBm){
		ExifInterface face = null;
		try {
			face = new ExifInterface(uri.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		int degree = 0;
		// 无法读取EXIF时按未旋转处理
		int tag = face != null ? face.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) : -1;
		if(tag == ExifInterface.ORIENTATION_ROTATE_90){
			degree = 90;
		}
		else if(tag == ExifInterface.ORIENTATION_ROTATE_180){
			degree = 180;
		}
		else if(tag == ExifInterface.ORIENTATION_ROTATE_270){
			degree = 270;
		}
		Log.v("degree", "" + degree);
		if(degree != 0 ){
			Matrix m = new Matrix();
			m.setRotate(degree); // 旋转degree度
			sourceBm = Bitmap.createBitmap(sourceBm, 0, 0,
					sourceBm.getWidth(), sourceBm.getHeight(), m, true);
		}
		return sourceBm;
	}
	/**
	 * Asks for a square 1:1 crop of OverWidth by OverWidth, written back to the same Uri instead
	 * of returned as data; the result comes back as PHOTORESULT.
	 */
	public void startPhotoZoom(Uri uri) {  
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.setDataAndType(uri, "image/*");  
	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);  
	    intent.putExtra("aspectY", 1);  
	    intent.putExtra("outputX", OverWidth);  
	    intent.putExtra("outputY", OverWidth);   
	    intent.putExtra("return-data", false);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    intent.putExtra("noFaceDetection", true); // no face detection
	    mContext.startActivityForResult(intent, PHOTORESULT);  
	}  

}
