/*
 * Runs as a thread that fetches the latest version info, unless a result was preset, and posts it
 * to resultHandler on the main thread. That handler asks ApiClient.getUpdateLevel whether to show
 * an update dialog. Level 1 gets a Cancel button and is suppressed for three days after the same
 * version was last offered, unless force is set; level 2 gets a dialog that cannot be cancelled.
 * Choosing to download starts a DownloadTask that reports to progressHandler, which shows progress
 * and opens the package installer only for an APK whose package name and signatures match this
 * app. The optional listener receives what codes 1, 2 and 3 to track the check.
 */
package com.zenlanor.sports.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.task.DownloadTask;
import com.zenlanor.sports.util.ApiClient;
import com.zenlanor.sports.util.AppPreferences;

import java.io.File;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks for a newer version of the application and offers to download and install it
 */
public final class UpdateChecker extends Thread {
	private boolean force = false;
	/**
	 * If this is set before start(), run() skips the network fetch and uses it as is.
	 */
	public JSONObject result;
	public Handler listener = null;
	private String url;
	private String apkName;
	private ProgressDialog progressDialog;
	private Context context;
	/**
	 * Both handlers bind to the Looper of the thread that builds this object, so it must be built
	 * on a thread that has one, normally the main thread where the dialogs appear.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			JSONObject latest = (JSONObject) msg.obj;

			if (latest != null) {
				// A value above 0 means an update is offered. Level 1 is treated as optional and
				// level 2 as mandatory by the branches below.
				int updateLevel = ApiClient.getUpdateLevel(context, latest);

				String name = null;
				String des = null;
				url = null;
				apkName = context.getString(R.string.b4);
				if (updateLevel > 0) {
					try {
						name = latest.getString("name");
						des = latest.getString("des");
						url = latest.getString("url");
						// The file name is a resource prefix plus the version name with its dots
						// replaced. Example: name "2.1.0" gives prefix + "2_1_0.apk".
						apkName += name.replaceAll("\\.", "_") + ".apk";
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// If any field is missing, the handler returns below without a dialog and
					// without a listener message.
					if (name != null && des != null && url != null) {
						boolean shouldDialog = true;
						if (!force) {
							String lastVersion = AppPreferences.getInstance().preferences.getString("last_check_version", null);
							String lastCheckTime = AppPreferences.getInstance().preferences.getString("last_check_version_time", null);
							if (lastVersion != null && lastVersion.equals(name)) {
								// lastCheckTime is written together with lastVersion, so it is
								// present whenever the version matches. Example: offered 2 days
								// ago gives 2 <= 3, so it is suppressed; after 4 days it is shown
								// again.
								int daysBetween = Days.daysBetween(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(lastCheckTime), DateTime.now()).getDays();
								if (Math.abs(daysBetween) <= 3)
									shouldDialog = false;
							}
						}

						// Suppression applies only to level 1; any other positive level always
						// shows the dialog.
						if (shouldDialog || updateLevel != 1) {
							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
							builder.setIcon(R.drawable.et);
							builder.setTitle(context.getString(context.getApplicationInfo().labelRes) + " " + name);
							String positiveText = context.getString(R.string.bp);
							DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									// The download starts only when external storage is mounted.
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										// Setup Download Task and execute it
										new DownloadTask(progressHandler, url, "download", apkName).start();
									} else {
										Toast.makeText(context, "SD card not found", Toast.LENGTH_SHORT).show();
									}
								}
							};
							builder.setPositiveButton(positiveText, positiveListener);
							if (updateLevel == 1) {
								builder.setMessage(des);
								DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										// Just Cancel dialog
									}
								};
								// The listener does nothing; the AlertDialog closes itself after a
								// button click.
								builder.setNegativeButton("Cancel", negativeListener);
							} else if (updateLevel == 2) {
								builder.setMessage(context.getString(R.string.fx) + "\n\n" + des);
								builder.setCancelable(false);
							}

							// The version and time are recorded when the dialog is shown, not when
							// the user answers, and they start the three-day window checked above.
							AppPreferences.getInstance().preferences.edit().putString("last_check_version", name).commit();
							AppPreferences.getInstance().preferences.edit().putString("last_check_version_time", DateTime.now().toString("yyyy-MM-dd HH:mm:ss")).commit();

							builder.create().show();
						} else if (listener != null) {
							// Same optional version was offered within the last days
							Message m = new Message();
							m.what = 3;
							listener.sendMessage(m);
						}
					}
					return;
				} else {
					// With no update, the listener gets 2, then falls through and also gets 3.
					if (listener != null) {
						Message m = new Message();
						m.what = 2;
						listener.sendMessage(m);
					}
				}
			}

			// Finish this checking
			if (listener != null) {
				Message m = new Message();
				m.what = 3;
				listener.sendMessage(m);
			}
		}
	};
	/**
	 * Handles DownloadTask messages: 0 with the total in arg1 creates the dialog, 1 with the
	 * amount done in arg2 updates it, and 99 with the file path in obj finishes the download. Code
	 * 1 relies on code 0 having arrived first, since that is where progressDialog is created.
	 */
	private Handler progressHandler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					progressDialog = new ProgressDialog(context);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setTitle("Downloading...");
					progressDialog.setMessage("wait...");
					progressDialog.setProgress(0);
					progressDialog.setMax(msg.arg1);
					progressDialog.show();
					break;
				}
				case 1: {
					progressDialog.setProgress(msg.arg2);
					break;
				}
				case 99: {
					File apkFile = new File((String) msg.obj);
					// The installer is opened only when the downloaded file exists and passes the
					// signature check; otherwise nothing happens.
					if (apkFile.exists() && isSignedAsThisApp(apkFile)) {
						// Install implicitly
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
						context.startActivity(intent);
					}
					break;
				}
			}
		}
	};

	public UpdateChecker(Context context, boolean force) {
		this.context = context;
		this.force = force;
	}

	/**
	 * Returns true only when the archive parses, has at least one signature, declares this app's
	 * package name, and its signature array equals the installed one in order and content.
	 */
	private boolean isSignedAsThisApp(File apkFile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Signature.equals compares the encoded bytes, so Arrays.equals matches only identical
			// signer lists.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public final void run() {
		try {
			if (this.result == null) {
				result = ApiClient.fetchLatestVersion();
			}

			Message m = new Message();
			m.obj = result;
			// The result is posted even when it is null, and resultHandler treats null as nothing
			// to offer.
			resultHandler.sendMessage(m);

			if (listener != null) {
				Message m2 = new Message();
				m2.what = 1;
				// Code 1 is sent right after the result is posted, so the listener can receive it
				// before the 2 or 3 that resultHandler sends.
				listener.sendMessage(m2);
			}
		} catch (Exception ex) {
			// A failed fetch is only printed, and then neither resultHandler nor the listener gets
			// a message.
			ex.printStackTrace();
		}
	}
}
