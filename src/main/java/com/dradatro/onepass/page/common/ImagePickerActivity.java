/*
 * Keeps one list of picked images for the booking step, shared by the grid adapter, the result
 * handler and the delete buttons. The list starts from the caller's JSON. Each gallery or camera
 * result is first written to a new private file, and only a successful write adds an entry with
 * that file's absolute path. The grid is redrawn from the list after each change, and Done
 * serialises the list in its current order.
 */
package com.dradatro.onepass.page.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dradatro.onepass.model.general.ImageObject;
import com.google.gson.Gson;
import com.sinodynamic.onepass.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import roboguice.activity.RoboActionBarActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Collects the images of one kind (extra "type", e.g. MEDICAL_CARD) for a booking. It starts from
 * the images already chosen (optional extra "imageObjectArrayJSON"), adds photos from the gallery
 * or the camera, each copied into a file of the app, and removes them with their delete buttons.
 * Done returns RESULT_OK with the whole list as "imageObjectArrayJSON"; back returns nothing.
 */
@ContentView(R.layout.activity_image_picker)
public class ImagePickerActivity extends RoboActionBarActivity {

	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;

	@InjectExtra("type")
	String type;
	@InjectExtra(value = "imageObjectArrayJSON", optional = true)
	String imageObjectArrayJSON;

	@InjectView(R.id.gv_images)
	GridView gv_images;

	/**
	 * Order here is the grid order and the returned order: entries from the input first, then new
	 * ones in the order they were picked.
	 */
	ArrayList<ImageObject> imageObjects = new ArrayList<ImageObject>();
	ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.image_picker__title));
		if (imageObjectArrayJSON != null) {
			imageObjects.addAll(Arrays.asList(new Gson().fromJson(imageObjectArrayJSON, ImageObject[].class)));
		}
		adapter = new ImageAdapter();
		gv_images.setAdapter(adapter);
	}

	public void onGalleryButtonClicked(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	public void onCameraButtonClicked(View v) {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	public void onDoneButtonClicked(View v) {
		Intent result = new Intent();
		result.putExtra("imageObjectArrayJSON", new Gson().toJson(imageObjects));
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or an empty result adds nothing, and returns before any file path is
		// made.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The name joins the type and the current milliseconds, such as
		// "MEDICAL_CARD_<millis>.jpg", so two picks of one type get different names unless they
		// fall in the same millisecond.
		File file = newImageFile();
		try {
			if (requestCode == REQUEST_GALLERY && data.getData() != null) {
				copy(data.getData(), file);
			} else if (requestCode == REQUEST_CAMERA && data.getExtras() != null
					&& data.getExtras().get("data") instanceof Bitmap) {
				// Without an output file the camera hands back the photo as a bitmap.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				// JPEG at quality 90; the finally block closes the stream even when compress
				// throws.
				OutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} else {
				// Any other request code, or a result with neither a URI nor a bitmap, is ignored.
				// No stream was opened, so no file is left behind.
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partly written copy so the list never points at a broken file.
			file.delete();
			return;
		}
		ImageObject imageObject = new ImageObject();
		imageObject.type = type;
		imageObject.path = file.getAbsolutePath();
		imageObjects.add(imageObject);
		adapter.notifyDataSetChanged();
	}

	private File newImageFile() {
		File dir = new File(getFilesDir(), "images");
		// The result is ignored because mkdirs returns false when the folder already exists.
		dir.mkdirs();
		return new File(dir, type + "_" + System.currentTimeMillis() + ".jpg");
	}

	private void copy(Uri uri, File file) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of stream; each pass writes only the n bytes actually read.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageObjects.size();
		}

		@Override
		public ImageObject getItem(int position) {
			return imageObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift when an earlier image is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.item_grid_image_picker, parent, false);
			}
			ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			ImageButton btn_delete = (ImageButton) convertView.findViewById(R.id.btn_delete);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, a sixteenth of the pixels. A 4000x3000
			// photo becomes 1000x750 in the grid cell.
			options.inSampleSize = 4;
			// The file is decoded again on the UI thread each time a cell is bound; an unreadable
			// path gives a null bitmap and an empty cell.
			iv_image.setImageBitmap(BitmapFactory.decodeFile(getItem(position).path, options));
			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured when this cell was bound;
					// notifyDataSetChanged then rebinds every visible cell so later items get
					// their new positions.
					imageObjects.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
