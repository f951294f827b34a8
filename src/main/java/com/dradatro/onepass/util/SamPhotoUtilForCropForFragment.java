package com.dradatro.onepass.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Takes a photo (camera) or picks one (gallery) for a Fragment, crops it square and hands back the
 * saved file. The requests are started from the fragment's activity, whose onActivityResult
 * dispatches on the request codes: PHOTOCAMERA and PHOTORESULT go to PhotoResult, PHOTOPIC to
 * startPhotoZoom with the picked image. The cropped image is written to the temp file made when
 * the flow started; PhotoResult then scales it to OverWidth, saves it and calls the listener with
 * its path.
 */
public class SamPhotoUtilForCropForFragment {

	public interface onPhotoClickListener{
		public void onPhotoClickListenr(String filePathName,Bitmap bitmap);
	}
	public void setOnPhotoClickListener(onPhotoClickListener click){
		this.photoClickListener = click;
	}
	private Fragment mFragment;
	public onPhotoClickListener photoClickListener;
	public SamPhotoUtilForCropForFragment(Fragment fragment){
		mFragment = fragment;
	}
	//照片全局变量
	public static final int PHOTOCAMERA = 111;  // 相机拍照、裁剪
	public static final int PHOTOPIC = 222;      // 从相册中选择、裁剪
	public static final int PHOTORESULT = 333;	// 裁剪完成之后回传

	private static String PHOTONAME = "temp";			// 照片保存名称
	private static String PHOTOEXT = ".jpg";		// 照片保存后缀
	public  static int OverWidth = 300;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private static Uri imageUri = null;
	private static String SDCardSavePath = "tempFile";

	/**
	 * Makes a new empty temp file for this flow and points imageUri at it; false when there is no
	 * external storage.
	 */
	private boolean createTempFile(){
		PHOTONAME = "" + System.currentTimeMillis();
		KYFileUtils util = new KYFileUtils(SDCardSavePath);
		if(util.SDCardRoot == null || util.SDCardRoot.equals("")){
			return false;
		}
		if(util.isFileExist("", PHOTONAME + PHOTOEXT)){
			util.DeleteSDFile("", PHOTONAME + PHOTOEXT);
		}
		File file = null;
		try {
			file = util.createFileInSDCard(PHOTONAME + PHOTOEXT, "");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		imageUri = Uri.fromFile(file);
		return true;
	}
	public void StartCamerca(){
		if(createTempFile()){
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			mFragment.getActivity().startActivityForResult(intent, PHOTOCAMERA);
		}
	}
	public void StartSelectPhoto(){
		if(createTempFile()){
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			mFragment.getActivity().startActivityForResult(intent, PHOTOPIC);
		}
	}
	public void PhotoResult(int requestCode, int resultCode, Intent data){
		if (resultCode == 0){
			return;
		}
		if (requestCode == PHOTOCAMERA){
			startPhotoZoom(imageUri);
		}
		if (requestCode == PHOTORESULT) {
			if(imageUri == null){
				if(photoClickListener!= null){
					photoClickListener.onPhotoClickListenr("", null);
				}
				return;
			}
			Bitmap bitmap = openUriBitmap(imageUri);
			if(bitmap != null){
				KYFileUtils file = new KYFileUtils(SDCardSavePath);
				if(bitmap.getWidth() > OverWidth){
					float fOverWidth = (float)OverWidth;
					float New_Height = bitmap.getHeight()*(fOverWidth/bitmap.getWidth());
					bitmap = Bitmap.createScaledBitmap(bitmap, OverWidth, (int) New_Height, true);
				}
				file.saveBitmapToSDCard(PHOTONAME + PHOTOEXT, bitmap);
				if(photoClickListener!= null){
					Log.v("photoclicklister", imageUri.getPath());
					photoClickListener.onPhotoClickListenr(imageUri.getPath(), bitmap);
				}
			}
		}
	}

	private Bitmap openUriBitmap(Uri uri){
		Bitmap bitmap = null;
		try{
			int inSampleSize = KYBitmapUtils.getBigBitmapinSampleSize(mFragment.getActivity().getContentResolver().openInputStream(uri));
			bitmap = KYBitmapUtils.OpenBigBitmapWithZOOM(mFragment.getActivity().getContentResolver().openInputStream(uri),inSampleSize);
		}
		catch (FileNotFoundException e){
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Crops uri (the taken or picked photo) to a square of OverWidth, written to the temp file of
	 * this flow.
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
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		mFragment.getActivity().startActivityForResult(intent, PHOTORESULT);
	}

}
