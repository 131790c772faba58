/*
 * Robolectric runs launch as a test, so the activity starts under simulated Android; without a url
 * property the default link is used.
 */
package com.brivarix.idlehero;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would on a link: MainActivity from an ACTION_VIEW intent on the URL
 * in the system property "url", taken to resumed. Not a test; the README shows how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void launch()
	{
		String url = System.getProperty("url", "idlehero://open?level=1");
		// setup() takes the activity through create, start and resume, so link handling in any of
		// those callbacks runs once.
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
	}
}
