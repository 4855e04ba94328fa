/*
 * Launches the app against a locally started bank server and records its first screen. The port
 * comes from the app's own baseUrl string, so the app reaches the server with no extra setup.
 * AppDriver.start runs the launcher intent that the package manager returns. The decor view of the
 * resulting activity is drawn into a bitmap, written as PNG, and then walked by printTexts. The
 * server is stopped in finally, so a failure while launching or saving never leaves the port bound
 * for the next run.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import bankserver.BankServer;

/**
 * The README's start command (`mvn test -Dtest=AppStart`, left out of the test run): starts the
 * bank server stand-in on the port R.string.baseUrl names, opens the app as Android does (the
 * Application, then the manifest's launcher activity), saves a picture of the first screen as
 * target/first-screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Uri.getPort gives the explicit port of the URL, or -1 when baseUrl names none.
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.baseUrl)).getPort();
		BankServer server = new BankServer().start(port);
		try {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity first = AppDriver.start(launcher);
			View screen = first.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, so the picture covers exactly what
			// the window holds.
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			File file = new File("target/first-screen.png");
			// Creates target when it is missing, since FileOutputStream would otherwise fail on a
			// fresh checkout.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println(first.getClass().getSimpleName() + " against " + server.baseUrl() + ", saved as " + file);
			printTexts(screen);
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth-first in child order. An invisible or gone view is skipped together with all of its
	 * children, and TextViews with empty text print nothing.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
