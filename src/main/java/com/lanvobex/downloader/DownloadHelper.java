/*
 * Queues a media URL with the system DownloadManager. The file is saved under a public
 * external-storage folder named after the app, and the request is titled with the URL's last path
 * segment, which extractFilename supplies. download skips URLs whose target file already exists;
 * otherwise it bumps a download counter in the default shared preferences and then enqueues.
 */
package com.lanvobex.downloader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadHelper extends RuntimePermissionsActivity {
	public static final int NO_AD_DOWNLOAD_THRESHOLD = 10;
	private static final int REQUEST_PERMISSIONS = 20;

	public DownloadHelper() {

	}

	/**
	 * Uses only the passed Context for resources, preferences and the system service, so it works
	 * on an instance made with new, as the service does. A failure inside the try block is logged
	 * and rethrown wrapped in an Exception.
	 */
	public void download(Context c, String uri, String shortUID) throws Exception {

		DownloadManager.Request downloadRequest = new DownloadManager.Request(
				Uri.parse(uri));
		System.out.println("Sam_downloadhelper" + uri);

		String imageFileName = DownloadHelper.extractFilename(uri);
		downloadRequest.setTitle( imageFileName );

		String app_name = c.getResources().getString(R.string.app_name);

		File path = new File(app_name+"/");
		if (!path.exists()) {
			path.mkdirs();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			downloadRequest.allowScanningByMediaScanner();
			downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}

		try{
			downloadRequest.setDestinationInExternalPublicDir(path.toString(), imageFileName);

			// Rebuilds the absolute path the request writes to, so the existence check looks at
			// the same file; File drops the trailing slash, so path.toString() is just the app
			// name.
			String file_path = Environment.getExternalStorageDirectory().getPath()+"/"+path.toString()+"/"+imageFileName;

			// Only enqueue files that are not already saved
			boolean fileExists = isFileExists(file_path);
			if(!fileExists) {

				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				int downloadCount = sharedPreferences.getInt("download_no", 0);

				// Incremented before enqueue, so the first download stores 1, and a request whose
				// enqueue then throws is still counted.
				editor.putInt("download_no", ++downloadCount).apply();

				DownloadManager manager = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
				manager.enqueue(downloadRequest);
			}
		}catch  (Throwable t){
			Log.e("ERROR!!", t.getMessage() );
			throw new Exception(t);
		}

	}

	@Override
	public void onPermissionsGranted(int requestCode) {
		Toast.makeText(this, "Permissions Received.", Toast.LENGTH_LONG).show();
	}

	
	/**
	 * Returns the last path segment without a trailing separator, or null when nothing matches, as
	 * with an empty string. For example "a/b/p.jpg?x=1" gives "p.jpg?x=1", because query text
	 * stays attached, and "a/b/" gives "b".
	 */
	public static String extractFilename(String path) {
		Pattern pattern = Pattern.compile("^[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$");
		Matcher result = pattern.matcher(path);
		if (result.find()) {
			return result.group(1);
		} else {
			return null;
		}
	}

	private boolean isFileExists(String filePath){
		File file = new File(filePath);
		return file.exists();
	}


}
