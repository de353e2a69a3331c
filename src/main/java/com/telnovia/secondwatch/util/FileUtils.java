/*
 * Builds paths under one folder on external storage and writes bitmaps there. The folder path is
 * fixed once when the class loads, and callers append file names to it.
 */
package com.telnovia.secondwatch.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡上的应用图片缓存目录：拍照、裁剪、下载的头像和安装包都放在这里，设置页的“清除缓存”清空的也是这里
 */
public class FileUtils {

	/**
	 * 缓存目录的路径，以“/”结尾，调用处直接在后面拼接文件名
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/SecondWatch/";

	/**
	 * SD卡是否已挂载并可写
	 * 
	 * @return
	 */
	public static boolean checkSDCard() {
		// MEDIA_MOUNTED is the state for storage mounted with read and write access.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 缓存目录下的文件是否存在；传入""时判断缓存目录本身
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/**
	 * 在缓存目录下建目录（连同缓存目录本身）；传入""时只建缓存目录
	 * 
	 * @param dirName
	 */
	public static void createSDDir(String dirName) {
		new File(SDPATH + dirName).mkdirs();
	}

	/**
	 * 把图片以JPEG写到指定路径，覆盖原有文件
	 * 
	 * @param bm
	 * @param path
	 */
	public static void saveBitmap2(Bitmap bm, String path) {
		File file = new File(path);
		// Missing folders on the path are made first so that the stream can open.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the least compression; JPEG keeps no alpha channel.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
