/*
 * Loads an image into a Bitmap for a caller's Handler, using a file in the app cache directory
 * named after the URL. downloadImage stores its arguments in fields. On a worker thread it then
 * either reads the cached bytes or fetches them over HTTP, writes them to the cache and reads them
 * back. The bytes go to a main-looper handler, which starts another thread to decode them and send
 * the Bitmap to the caller's handler under msgWhat. A failed read deletes the cache file and,
 * through retried, restarts the download with the stored arguments.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class ImageDownloader {

	/**
	 * These fields hold the latest call's arguments so deleteFromCache can call downloadImage
	 * again with them.
	 */
	String URL, imgTag;
	Handler handler;
	int msgWhat;
	Activity activity;
	double width, height;
	boolean isDecodeUrl;
	String imageUrl = "";
	/**
	 * Set on the first retry and never cleared here, so an instance retries at most once over its
	 * lifetime.
	 */
	boolean retried;

	public void downloadImage(String URL, String imgTag, Handler handler,
			int msgWhat, Activity activity, double width, double height,
			boolean isDecodeUrl) {

		this.URL = URL;
		this.imgTag = imgTag;
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.activity = activity;
		this.width = width;
		this.height = height;
		this.isDecodeUrl = isDecodeUrl;
		// With a null or empty URL nothing happens and the caller's handler never receives a
		// message.
		if (URL != null && URL.length() > 0) {
			if (isDecodeUrl)
				imageUrl = decodeImageUrl(URL);
			else
				imageUrl = URL;
			// Bytes from either worker thread come back to the main thread here, and
			// getDecodedBitmap then moves decoding onto another thread; msg.what is ignored.
			Handler decodeHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					try {
						byte[] imageBytes = (byte[]) msg.obj;
						getDecodedBitmap(imageBytes, handler, width, height);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// A hit depends only on the file existing; a zero-length file still counts as a hit
			// and is dealt with in readFromCache.
			if (checkInCache(activity, imageUrl)) {
				new Thread(new Runnable() {
					public void run() {
						Log.v("Debug", "Cache image from: "+imageUrl);
						try {
							byte[] imageBytes = readFromCache(activity, imageUrl);
							Message msg1 = new Message();
							msg1.obj = imageBytes;
							msg1.what = 1;
							try {
								decodeHandler.sendMessage(msg1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							deleteFromCache(activity, imageUrl);
							e.printStackTrace();
						}

					}
				}).start();

			} else {
				new Thread(new Runnable() {
					public void run() {
						Log.v("Debug", "Fetching image from: "+imageUrl);
						try {
							InputStream in = openHttpConnection(imageUrl);
							writeToCache(in, activity, imageUrl);
							byte[] imageBytes = readFromCache(activity, imageUrl);
							Message msg1 = new Message();
							msg1.obj = imageBytes;
							msg1.what = 1;
							try {
								decodeHandler.sendMessage(msg1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (IOException e) {
							deleteFromCache(activity, imageUrl);
							e.printStackTrace();
						}

					}
				}).start();
			}
		}
	}
	public InputStream openHttpConnection(String urlString) throws IOException {
		InputStream in = null;
		int response = -1;
		// Only spaces are escaped, so "a b.png" becomes "a%20b.png".
		urlString = urlString.replaceAll(" ", "%20");
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			// Redirects are followed; only a 200 status yields a stream, and any other status
			// returns null.
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK)
				in = httpConn.getInputStream();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure while connecting is rethrown as a plain IOException; the original is
			// only printed.
			throw new IOException("Error connecting");
		}
		return in;
	}

	public void getDecodedBitmap(byte[] imgData, Handler handler, double width,
			double height) {
		new Thread(new Runnable() {
			public void run() {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inDither = false;
					// decodeByteArray returns null for bytes it cannot decode, and that null is
					// still sent as msg.obj.
					Bitmap mBitmap = BitmapFactory.decodeByteArray(imgData, 0,
							imgData.length, options);

					Message msg = new Message();
					msg.obj = mBitmap;
					msg.what = msgWhat;
					// Without a handler the bitmap is decoded but never delivered.
					if (handler != null) {
						try {
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private boolean checkInCache(Activity activity, String URL) {
		File f = new File(activity.getCacheDir(), encodeFilename(URL));
		if (f.exists()) {
			return true;
		} else {
			return false;
		}
	}

	protected void writeToCache(InputStream in, Activity activity, String URL) {
		File file = new File(activity.getCacheDir(), encodeFilename(URL));
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Bytes are copied in 23552-byte chunks, writing only the count each read returns.
			BufferedInputStream bis = new BufferedInputStream(in, 23552);
			byte[] baf = new byte[23552];
			int current = 0;
			while ((current = bis.read(baf, 0, baf.length)) != -1) {
				fos.write(baf, 0, current);
			}
			fos.close();
			in.close();
		} catch (Exception e) {
			// A partial file is removed so checkInCache does not report a hit for truncated data.
			file.delete();
			e.printStackTrace();
		}
	}

	// Removes the cached file and downloads the image again, once
	private void deleteFromCache(Activity activity, String URL) {
		File file = new File(activity.getCacheDir(), encodeFilename(URL));

		try {
			Log.v("Debug", "deleteFromCache: " + encodeFilename(URL));
			file.delete();
			// This guard stops the cycle of downloadImage, readFromCache and deleteFromCache after
			// one retry.
			if (!retried) {
				retried = true;
				downloadImage(URL, imgTag, handler, msgWhat, this.activity, width,
						height, isDecodeUrl);
			}
			Log.v("Debug", "deletedFromCache: " + encodeFilename(URL));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private byte[] readFromCache(Activity activity, String URL) {
		byte[] bytearray = null;
		File file = new File(activity.getCacheDir(), encodeFilename(URL));
		FileInputStream fis;
		try {
			long availableHeapSize = Runtime.getRuntime().freeMemory();
			Log.v("Loc", "readFromCache freeMemory: " + availableHeapSize);
			Log.v("Loc", "readFromCache file.length(): " + file.length());
			// A missing file also reports length 0, so missing or empty files are deleted,
			// retried, and null is returned.
			if (file.length() > 0) {
				Log.v("Debug", "readFromCache: " + encodeFilename(URL));
				fis = new FileInputStream(file);
				// The cast assumes the file is smaller than 2 GB.
				bytearray = new byte[(int) file.length()];
				int byteRead = 0;
				// read may return fewer bytes than asked, so this loops until the array is full;
				// an early end of stream throws and the catch below deletes the file and retries.
				while (byteRead != bytearray.length) {
					int read = fis
							.read(bytearray, byteRead, bytearray.length
									- byteRead);
					if (read == -1)
						throw new EOFException("Cached file is shorter than its length");
					byteRead += read;
				}
				fis.close();
				Log.v("Debug", "doneReadFromCache: " + encodeFilename(URL));
			} else {
				deleteFromCache(activity, URL);
			}
		} catch (IOException e) {
			deleteFromCache(activity, URL);
			e.printStackTrace();
		}

		return bytearray;

	}

	/**
	 * Produces a flat, file-safe name: "a/b c.png" becomes "myApp-a%2Fb+c.png".
	 */
	public String encodeFilename(String url) {
		try {
			return "myApp-" + URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UTF-8 is an unknown encoding!?");
		}
	}

	/**
	 * Takes the text after "src" plus two characters (the = and opening quote) and cuts it at the
	 * next quote. For <img src="p.png">, "src" is at index 5, the cut starts at 10, giving
	 * p.png">, which trims to p.png.
	 */
	private String decodeImageUrl(String url) {
		String editUrl = url;
		editUrl = editUrl.substring(editUrl.indexOf("src") + 5);
		Log.v("Debug", "2ndedit: url.indexof" + editUrl.indexOf('"')
				+ "     returnUrl: " + editUrl);
		if (editUrl.indexOf('"') != -1)
			editUrl = editUrl.substring(0, editUrl.indexOf('"'));
		Log.v("Debug", "2ndedit returnUrl: " + editUrl);
		return editUrl;
	}
}
