/*
 * Resolves a picture Uri to a file-system path.
 */
package com.video.uitl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 字符串与路径工具。
 */
public class StringUtil {

	/** 图片 Uri 对应的文件路径（file:// 直接取路径，content:// 查媒体库） */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		// Asks the content resolver for the DATA column; a null cursor or an empty result gives
		// null, and the finally block closes the cursor on every path.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
