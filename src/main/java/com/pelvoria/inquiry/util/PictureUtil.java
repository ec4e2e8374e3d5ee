/*
 * Prepares a picture for sending in three steps. getRealFilePath turns a picked Uri into a file
 * path, getImage decodes that file scaled down, and encodeBase64 turns the bitmap into a JPEG
 * Base64 string.
 */
package com.pelvoria.inquiry.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理：压缩、Base64编码、取文件路径
 */
public class PictureUtil {

	/** 缩小后图片长边不超过的像素 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 图片压缩为JPEG并转为Base64字符串，bitmap为null时返回null
	 */
	public static String encodeBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 80 is on the 0 to 100 JPEG scale, and NO_WRAP keeps the resulting string on one
		// line.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 按比例缩小读取图片，长边不超过MAX_SIDE；文件不存在或无法解码时返回null
	 */
	public static Bitmap getImage(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// When decoding fails, outWidth and outHeight are -1, so side is -1, the loop is skipped
		// and the second decode returns null.
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Doubles the sample size until the long side fits: a 4000 px side gives 4000, then 2000,
		// then 1000, so sampleSize ends at 4.
		while (side / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 由file://或content://的Uri得到文件路径，得不到时返回null
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme is treated as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		// Any other scheme, an empty cursor or a missing DATA column leaves data null.
		String data = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
}
