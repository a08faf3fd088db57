/*
 * Downloads a URL once into a file under external storage and skips files that already exist.
 * Bytes stream into a .tmp sibling, which is renamed to the real name only after an HTTP 200
 * transfer has completed. The finally block always closes the streams, deletes any leftover temp
 * file and disconnects, on success and on failure.
 */
package util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网页游戏的声音等文件下载到外部存储 (dir 为相对外部存储根目录的目录), 已下载过的不再下载.
 */
public class HttpDownloader {
	private static final int TIMEOUT = 10000;

	public void saveToFile(String url, String dir, String fileName) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		File file = new File(folder, fileName);
		// An existing file counts as done; no size or freshness check is made.
		if (file.exists()) {
			return;
		}
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot create " + folder);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		File tmp = new File(folder, fileName + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			out = null;
			// 下载完整后才换成正式文件名, 中断的下载不会被当成已下载
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot save " + file);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			// After a successful rename tmp no longer exists, so this only removes partial or
			// failed downloads.
			tmp.delete();
			conn.disconnect();
		}
	}
}
