/*
 * Runs a service that watches the clipboard. Whenever copied text contains "instagram.com", it
 * fetches that page with Jsoup, reads the post's JSON from the page's window._sharedData script,
 * and queues the picture or video URL through DownloadHelper. ClipboardListener starts one
 * getThumbnail task per matching copy. The task fills the shared fields img, videoLink and type,
 * then calls downloadMedia on its own background thread, where type picks the branch.
 * onStartCommand turns intent actions into showing the ongoing notification or stopping the
 * service, while onCreate and onDestroy add and remove the listener.
 */
package com.lanvobex.downloader;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ForegroundService extends Service {
	private static final String LOG_TAG = "ForegroundService";
	public static boolean IS_SERVICE_RUNNING = false;
	/**
	 * Set in onCreate so other classes can reach the live instance; cleared in onDestroy.
	 */
	public static ForegroundService instance = null;
    private DownloadHelper dm;
	/**
	 * Holds the last matching clipboard text until getCurrentInstagramURL takes it.
	 */
	private String currentInstagramURL = null;
	private ClipboardListener clipboardListener;
	/**
	 * These fields are written by the background task and read by downloadMedia; type keeps its
	 * last value across links.
	 */
	String mFileName = "";
	String type = "picture";
	String img;
	String videoLink ="";


	/**
	 * Hands out the stored link once and clears it: after one matching copy, the first call gives
	 * the link and the next gives null until another match.
	 */
	public String getCurrentInstagramURL() {
		String tmp = currentInstagramURL;
		currentInstagramURL = null;
		return tmp;
	}

	//constructor
	public ForegroundService() {
	}

	ClipboardManager cm;

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("Sam_onCreate called..");
		instance = this;
		// The clipboard manager is fetched before the listener is registered, since the listener
		// reads cm on every clip change.
		cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboardListener = new ClipboardListener();
		cm.addPrimaryClipChangedListener(clipboardListener);
		dm = new DownloadHelper();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart brings a null intent: the clipboard listener from onCreate runs on.
		if (intent == null) {
			return START_STICKY;
		}
		// These action strings must match those set in showNotification, or a notification tap
		// reaches no branch; every branch falls through to START_STICKY.
		if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.startforeground")) {
			Log.i(LOG_TAG, "Received Start Foreground Intent ");
			showNotification();
			Toast.makeText(this, "Service Started!", Toast.LENGTH_SHORT).show();


		} else if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.prev")) {
			Log.i(LOG_TAG, "Clicked Previous");
				// This is the action behind the notification's "Stop" button, so it leaves the
				// foreground and stops the service.
				stopForeground(true);
				stopSelf();
			Toast.makeText(this, "Clicked Previous!", Toast.LENGTH_SHORT).show();

		} else if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.play")) {
			Log.i(LOG_TAG, "Clicked Play");

			Toast.makeText(this, "Clicked Play!", Toast.LENGTH_SHORT).show();

		} else if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.next")) {
			Log.i(LOG_TAG, "Clicked Next");
			Toast.makeText(this, "Clicked Next!", Toast.LENGTH_SHORT).show();
		} else if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.stopforeground")) {
			System.out.println("Sam_Received Stop Foreground Intent");
			stopForeground(true);
			stopSelf();
		}



		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Used only in case of bound services.
		return null;
	}

	private void showNotification() {
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setAction("com.marothiatechs.foregroundservice.action.main");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The content intent opens MainActivity in a new task, clearing any existing one.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		Intent previousIntent = new Intent(this, ForegroundService.class);
		previousIntent.setAction("com.marothiatechs.foregroundservice.action.prev");
		// All three service PendingIntents use request code 0 but differ by action, so each stays
		// a separate PendingIntent.
		PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
				previousIntent, 0);


		Intent playIntent = new Intent(this, ForegroundService.class);
		playIntent.setAction("com.marothiatechs.foregroundservice.action.play");
		PendingIntent pplayIntent = PendingIntent.getService(this, 0,
				playIntent, 0);


		Intent nextIntent = new Intent(this, ForegroundService.class);
		nextIntent.setAction("com.marothiatechs.foregroundservice.action.next");
		PendingIntent pnextIntent = PendingIntent.getService(this, 0,
				nextIntent, 0);


		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_action_search);

		// Only the Stop action is attached; setOngoing keeps the notification from being swiped
		// away while the service is in the foreground.
		Notification notification = new NotificationCompat.Builder(this)
				.setContentTitle("Instagram")
				.setTicker("Instagram")
                .setContentText("Started...")
				.setSmallIcon(R.drawable.ic_action_search)
				.setLargeIcon(
						Bitmap.createScaledBitmap(icon, 128, 128, false))
				.setContentIntent(pendingIntent)
				.setOngoing(true)
				.addAction(android.R.drawable.ic_media_previous,
						"Stop", ppreviousIntent)
				.build();
		// Id 101 identifies this notification; startForeground ties it to the service until
		// stopForeground removes it.
		startForeground(101, notification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(LOG_TAG, "In onDestroy");
		Toast.makeText(this, "Service Detroyed!", Toast.LENGTH_SHORT).show();
		// Removes the same listener object added in onCreate, so clipboard changes stop starting
		// downloads once the service is gone.
		cm.removePrimaryClipChangedListener(clipboardListener);
		instance = null;
	}

		private class getThumbnail extends AsyncTask<String, Void, Void> {
		String usr_pic;
		Document doc;
		String title;
		JSONObject media;

		private getThumbnail() {
            System.out.println("Sam_getThumbnail");
			this.title = "NOTHING";
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				doc = Jsoup.connect(params[0]).get();
				System.out.println("Sam_url_doc"+params[0]+doc);
				// Takes the text between the window._sharedData assignment and the next closing
				// script tag as JSON; if the marker is absent, index 1 throws and the catch below
				// ends the task.
				String script = doc.html().split("<script type=\"text/javascript\">window._sharedData = ")[1].split("</script>")[0];
				JSONObject data =new JSONObject(script);
				// The post sits at entry_data.PostPage[0].graphql.shortcode_media; a missing key
				// throws JSONException, which is also caught below.
				media = data.getJSONObject("entry_data").getJSONArray("PostPage").getJSONObject(0).getJSONObject("graphql").getJSONObject("shortcode_media");
				JSONObject owner = media.getJSONObject("owner");
				this.title = owner.getString("username");
				mFileName = media.getString("shortcode");
				img = media.getString("display_url");
				System.out.println("Sam_url"+media.getString("display_url"));
				usr_pic = owner.getString("profile_pic_url");
				// is_video decides both the type field and the URL downloaded: true sets type to
				// "video" and stores video_url, while false sets "picture" so display_url is used.
				if (media.getBoolean("is_video")){
					videoLink = media.getString("video_url");
					System.out.println("Sam_video_url"+media.getString("video_url"));
					type = "video";
				}else {
					type = "picture";
				}


			} catch (Exception e) {
				// Nothing is downloaded when the page could not be fetched or read.
				e.printStackTrace();
				return null;
			}

			if (type.equals("picture")){
				//download image
				downloadMedia(img);
			} else {
				//download video
				downloadMedia(videoLink);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * Called from getThumbnail's background thread. It builds a random-numbered local path, with
	 * .jpg for pictures and .mp4 otherwise, and makes sure the app folder exists before passing
	 * the URL to DownloadHelper.
	 */
	private void downloadMedia(String downloadUri) {

        System.out.println("Sam_onDownloaddownloadUri"+downloadUri);
		Random rnd = new Random();
		int imageName = rnd.nextInt();
		Uri destinationUri;

		if (type.equals("picture")) {
		String rDirectorypath = String.valueOf(Environment.getExternalStorageDirectory());
			String seperator = File.separator;

			String app_name = getApplicationContext().getResources().getString(R.string.app_name);

		File DirectoryUrl = new File((rDirectorypath+seperator+app_name));
		if (!DirectoryUrl.exists()) {
			DirectoryUrl.mkdirs();
		}

		destinationUri = Uri.parse(""+DirectoryUrl +File.separator+imageName+".jpg");
	} else {
			String rDirectorypath = String.valueOf(Environment.getExternalStorageDirectory());
			String seperator = File.separator;

			String app_name = getApplicationContext().getResources().getString(R.string.app_name);

			File DirectoryUrl = new File((rDirectorypath+seperator+app_name));
			if (!DirectoryUrl.exists()) {
				DirectoryUrl.mkdirs();
			}

			destinationUri = Uri.parse(""+ DirectoryUrl +File.separator+imageName+".mp4");
		}
        System.out.println("Sam_onDownloaddestinationUri"+destinationUri);

		try {
			// DownloadHelper names the saved file from the URL itself and skips it if already
			// present; its exceptions are printed here, so a failed download does not end the task
			// with an error.
			dm.download(getApplicationContext(),downloadUri,"Insta");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {

		@Override
		public void onPrimaryClipChanged() {

            System.out.println("Sam_onPrimaryClipChanged called..");
			if (cm != null) {
				// coerceToText turns any clip item, including a URI or an intent, into text before
				// matching.
				String copiedURL = cm.getPrimaryClip().getItemAt(0).coerceToText(ForegroundService.this).toString();
				Log.d("url", copiedURL);

				// find() matches anywhere in the text, so a link copied inside a longer message
				// still starts a download.
				if(Pattern.compile("instagram.com").matcher(copiedURL).find()){
					Log.d("Yes: ", "success: " + copiedURL);

					// Stored before the task starts; each matching copy starts a new task, even
					// when the link repeats.
					currentInstagramURL=copiedURL;
					new getThumbnail().execute(currentInstagramURL);
				}
				else {
					Log.d("No: ", "unsuccessful");
				}

			}
		}

	}
}
