/*
 * Downloads, off the main thread, every file linked from a source's page that matches the source's
 * pattern and is not yet in its folder. run creates the target folder and calls getNew, and on
 * success records the time and the page URL's last path segment on the Source. The handler runs on
 * the looper of the thread that builds this object. A message carrying a "message" string updates
 * MainActivity's progress dialog, and any message without one dismisses it.
 */
package com.welrotor.quagmire2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welrotor.eden.HTTPUtils;
import com.welrotor.quagmire2.activities.MainActivity;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcessorThread extends Thread {

	private Source src;
	private final MainActivity mainactivity;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String aResponse = msg.getData().getString("message");
			if (aResponse != null) {
				// show the progress message to the user
				mainactivity.updateProcessDialog(aResponse);
			} else {
			mainactivity.getProgressDialog(src).dismiss();
			}

		}
	};

	public ProcessorThread(Source source, MainActivity main) {
		src = source;
		mainactivity = main;
	}

	public void run() {
		try {
			File fd = new File(mainactivity.getFileDir() + src.getFolder());
			if (!fd.exists()) {
				fd.mkdirs();
			}
			boolean result = getNew(src.getUrl(), mainactivity.getFileDir() + src.getFolder(), src.getFullRegex());
			if (result) {
				String fileName = src.getUrl().substring(src.getUrl().lastIndexOf("/") + 1);
				src.setLastUpdated(System.currentTimeMillis());
				src.setLastFile(fileName);
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {

		}
		// Sent whether or not getNew succeeded, so the progress dialog is dismissed even after an
		// exception.
		handler.sendEmptyMessage(1);
	}

	private boolean getNew(String pageURL, String theDir, String regex) {
		boolean result = false;
		try {

			String httpToString = HTTPUtils.httpToString(pageURL);
			if (src.saveHypertext()) {
				String txt = TextExtraction.extractTextFromHTML(httpToString);
				TextExtraction.write(theDir + "/sourcetext.txt", txt);
			}
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(httpToString);
			while (matcher.find()) {
				String theUrl = matcher.group();
				// Keeps the text after the last slash, so a match ending in /media/ep1.mp3 is
				// saved as ep1.mp3; a file already present under that name is skipped.
				String fileName = theUrl.substring(theUrl.lastIndexOf("/") + 1);
				if (!HTTPUtils.checkFileExistence(theDir, fileName)) {
					if (HTTPUtils.acquireFile(theUrl, theDir, fileName)) {
						String theMsg = "Putting " + fileName + " into " + theDir + " from " + theUrl;
						Message msgObj = handler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("message", theMsg);
						msgObj.setData(b);
						handler.sendMessage(msgObj);
					}
				}
			}

			// Reached only if the fetch, the text save and every download throw nothing; a false
			// from acquireFile just skips that file's progress message.
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

}
