/*
 * Adds downloading to ImageResizer. When the cache file for a URL is missing, it is downloaded
 * into the cache folder first, and then the parent decodes it at display size. Any download error
 * is logged and gives null, so no image is shown.
 */
package com.sina.show.util.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.show.util.UtilLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 本地缓存没有时先下载到缓存目录，再按显示尺寸解码
 */
public class ImageFetcher extends ImageResizer {

	private static final String TAG = "ImageFetcher";

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
	}

	@Override
	protected Bitmap processBitmap(String url, String folder) {
		File file = getCacheFile(url, folder);
		// An existing file is used as it is; the network is used only when the file is missing.
		if (!file.isFile()) {
			try {
				download(url, file);
			} catch (IOException e) {
				UtilLog.log(TAG, "图片下载失败：" + url + " " + e);
				return null;
			}
		}
		return super.processBitmap(url, folder);
	}

	private void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// Writes to a ".tmp" file and renames it only after the copy ends, so a failed
			// download does not leave a partial file under the final name.
			File tmp = new File(file.getPath() + ".tmp");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			tmp.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}
}
