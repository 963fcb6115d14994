/*
 * Small static file helpers: an existence check and a JPEG writer.
 */
package com.video.tool;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具。
 */
public class FileUtil {

	public static boolean isFileExit(String path) {
		return new File(path).exists();
	}

	/** 把图片以 JPEG 保存到 path */
	public static void saveImage(Bitmap bitmap, String path) {
		File file = new File(path);
		// Creates any missing parent folders first, because opening the output stream fails when
		// the folder does not exist.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; an IOException is only printed, so the
			// caller gets no result to check.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
