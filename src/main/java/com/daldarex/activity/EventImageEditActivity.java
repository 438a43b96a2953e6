/*
 * Two buttons start either the gallery picker or the camera, with the camera writing to a fixed
 * file in the external cache. onActivityResult turns the returned or written image into a
 * downscaled Bitmap, previews it and keeps it in the bitmap field, where a later pick replaces it.
 * Confirm requires that bitmap, then compresses it to JPEG, Base64-encodes it and passes it to
 * UploadManager. Only the upload's success callback sets the result and closes the screen.
 */
package com.daldarex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.daldarex.R;
import com.daldarex.inteface.UploadListener;
import com.daldarex.manager.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Picks or takes one photo for the event text, uploads it and returns the server's file name as
 * EVENT_IMAGE with the optional caption as IMAGE_ATTACH. Leaving without confirming returns
 * nothing.
 */
public class EventImageEditActivity extends BaseActivity implements OnClickListener {

	private static final int PICK_PHOTO = 1;
	private static final int TAKE_PHOTO = 2;

	private ImageView iv_image;
	private EditText edt_attach;
	private Bitmap bitmap;
	/**
	 * Set only when the camera is launched; the photo is read back from this path because the
	 * camera writes to EXTRA_OUTPUT instead of returning data.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_image_edit);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		edt_attach = (EditText) findViewById(R.id.edt_attach);
		findViewById(R.id.imgBtn_back).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		findViewById(R.id.btn_choose_photo).setOnClickListener(this);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_choose_photo:
			Intent pick = new Intent(Intent.ACTION_PICK, null);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.btn_take_photo:
			// getExternalCacheDir returns null when external storage is unavailable, and the
			// camera needs a file there to write into.
			if (getExternalCacheDir() == null) {
				ShowToast("SD卡不可用");
				break;
			}
			// The same name is reused each time, so a new photo overwrites the previous one.
			cameraFile = new File(getExternalCacheDir(), "event_image.jpg");
			Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(take, TAKE_PHOTO);
			break;
		case R.id.tv_confirm:
			if (bitmap == null) {
				ShowToast("请先选择图片");
			} else {
				upload();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick keeps any earlier bitmap.
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = null;
		if (requestCode == PICK_PHOTO && data != null) {
			uri = data.getData();
		} else if (requestCode == TAKE_PHOTO && cameraFile != null) {
			uri = Uri.fromFile(cameraFile);
		}
		if (uri == null) {
			return;
		}
		try {
			bitmap = decode(uri);
			iv_image.setImageBitmap(bitmap);
		} catch (Exception e) {
			ShowToast("照片获取失败");
		}
	}

	/**
	 * Decodes the photo scaled down by powers of two until both sides are at most 1280 px.
	 */
	private Bitmap decode(Uri uri) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels; the stream is then
		// reopened because the first decode consumed it.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = 1;
		// Example: for a 4000×3000 photo, 4000/1 and 4000/2 are over 1280, but 4000/4=1000 and
		// 3000/4=750 are not, so inSampleSize ends at 4 and the decode is about 1000×750.
		while (options.outWidth / options.inSampleSize > 1280
				|| options.outHeight / options.inSampleSize > 1280) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap result = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return result;
	}

	private void upload() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在上传图片...");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG quality 85 is applied to the already downscaled bitmap, and Base64.DEFAULT wraps
		// its output with line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		String data = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		// The return value is unused; the upload itself goes through the static uploadPhoto.
		UploadManager.getInstance(this);
		UploadManager.uploadPhoto("jpg", data, new UploadListener() {
			@Override
			public void onSuccess(String file) {
				Intent intent = new Intent();
				intent.putExtra("EVENT_IMAGE", file);
				intent.putExtra("IMAGE_ATTACH", edt_attach.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailure(String info) {
				pd.dismiss();
				ShowToast("图片上传失败");
			}

			@Override
			public void onStart() {
				pd.show();
			}

			@Override
			public void onFinish() {
				pd.dismiss();
			}
		});
	}
}
