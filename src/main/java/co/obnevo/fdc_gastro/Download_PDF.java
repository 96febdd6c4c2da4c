/*
 * Copies the bytes at a URL into a file in 1 KB chunks, writing to a sibling .part file and
 * renaming it onto the target only after the stream ends, so the target name appears complete or
 * not at all.
 */
package co.obnevo.fdc_gastro;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a PDF into a file for the viewer. Blocks, so it runs off the main thread.
 */
public class Download_PDF {

	/**
	 * Returns when the file is written. The bytes go to a ".part" file first, so a failed download
	 * is logged and leaves no half file.
	 */
	public static void Downloader(String fileURL, File file, Context context) {
		File part = new File(file.getPath() + ".part");
		try {
			InputStream in = new URL(fileURL).openConnection().getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			// A failed rename becomes an IOException so it takes the same log-and-delete path as a
			// failed read.
			if (!part.renameTo(file)) {
				throw new IOException("Cannot write " + file);
			}
		} catch (IOException e) {
			Log.e("Download_PDF", "Download of " + fileURL + " failed", e);
			part.delete();
		}
	}
}
