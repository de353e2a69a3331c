/*
 * Static helpers for photos and resources. They read a resource at low memory cost, read the EXIF
 * rotation of a photo file, rotate a bitmap by that angle and shrink a bitmap to fit a box.
 */
package com.telnovia.secondwatch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取、旋转和缩放
 */
public class BitmapUtil {

	/**
	 * 缩放方式。FIT：保持宽高比，整张图缩放到目标框之内
	 */
	public enum ScalingLogic {
		FIT
	}

	/**
	 * 以最省内存的方式读取本地资源图片（RGB_565，每像素2字节，不带透明通道）
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null when the data cannot be decoded; the stream is closed either
		// way.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 读取照片EXIF中记录的旋转角度：0、90、180或270；读不到时为0
	 * 
	 * @param path
	 *            照片的绝对路径
	 * @return
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped; mirrored or transposed orientations leave
			// 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按顺时针旋转指定角度。内存不足时返回原图，否则原图被回收
	 * 
	 * @param bm
	 * @param degree
	 * @return
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		// If createBitmap hands back the source itself, it is not recycled; otherwise callers must
		// stop using bm after this call.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	/**
	 * 按缩放方式生成新图。FIT时宽高比不变，例如 400×300 的图放进 200×90 的框得到 120×90
	 * 
	 * @param unscaledBitmap
	 * @param dstWidth
	 * @param dstHeight
	 * @param scalingLogic
	 * @return
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap,
			int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		float scale = Math.min((float) dstWidth / unscaledBitmap.getWidth(),
				(float) dstHeight / unscaledBitmap.getHeight());
		// Math.max keeps each side at least one pixel. For example, 1000×4 into 100×100 gives
		// scale 0.1 and height round(0.4) = 0, which is raised to 1. The source bitmap is left for
		// the caller to recycle.
		int width = Math.max(1, Math.round(unscaledBitmap.getWidth() * scale));
		int height = Math.max(1,
				Math.round(unscaledBitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(unscaledBitmap, width, height, true);
	}

}
