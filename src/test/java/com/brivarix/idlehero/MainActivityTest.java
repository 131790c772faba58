/*
 * Checks MainActivity under Robolectric by launching it with or without a link and reading back
 * what it did from the simulated platform. Messages to the game come from the log lines that the
 * UnityPlayer stub writes, the ad SDK's start from the TTAdSdk stub's log, and the OAID from the
 * ANDROID_ID that the MdidSdkHelper stub reports. Telephony data, permissions, toasts, dialogs and
 * started activities come from Robolectric shadows, which each test sets before calling the
 * activity and reads afterwards.
 */
package com.brivarix.idlehero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

	/**
	 * The Application the activity runs in, so permissions granted on it and activities started
	 * through it are seen by the activity.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A null url gives a plain ACTION_MAIN launch with no data. The controller is returned so that
	 * a test can deliver later intents to the same activity.
	 */
	private static ActivityController<MainActivity> start(String url)
	{
		Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	private static MainActivity launch()
	{
		return start(null).get();
	}

	/** The messages that the game was sent to GameMgr's method, in order. */
	private static List<String> sent(String method)
	{
		List<String> messages = new ArrayList<>();
		// The trailing space stops one method name matching another that it begins. For example,
		// the line "GameMgr.SetIntentParam a=1&b=2" yields "a=1&b=2".
		String prefix = "GameMgr." + method + " ";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
		{
			if (item.msg.startsWith(prefix))
			{
				messages.add(item.msg.substring(prefix.length()));
			}
		}
		return messages;
	}

	private ShadowTelephonyManager telephony()
	{
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void settingsComeFromTheManifest()
	{
		MainActivity activity = launch();
		assertEquals("wx0000000000000000", MainActivity.appid);
		assertEquals("5000000", MainActivity.unionADid);
		assertEquals("1001", activity.GetChannelInfo());
	}

	@Test
	public void launchStartsTheAdSdkWithTheUnionADid()
	{
		launch();
		// The stub logs one line per init, so the first TTAdSdk line shows that init ran during
		// setup with the manifest's id.
		assertEquals("init appId: 5000000", ShadowLog.getLogsForTag("TTAdSdk").get(0).msg);
	}

	@Test
	public void linkAtLaunchSendsItsQuery()
	{
		launch();
		// A launch without data sends nothing. The ACTION_VIEW launch then sends only the query,
		// with no scheme, host or '?'.
		assertEquals(Collections.emptyList(), sent("SetIntentParam"));
		start("idlehero://open?a=1&b=2");
		assertEquals(Arrays.asList("a=1&b=2"), sent("SetIntentParam"));
	}

	@Test
	public void linkWhileRunningSendsTheNewQuery()
	{
		ActivityController<MainActivity> controller = start("idlehero://open?a=1");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("idlehero://open?c=3"));
		// newIntent reaches the already running activity, which sends the new query after the
		// first one.
		controller.newIntent(link);
		assertEquals(Arrays.asList("a=1", "c=3"), sent("SetIntentParam"));
		// The activity keeps the new intent as its own, so later getIntent calls see c=3.
		assertSame(link, controller.get().getIntent());
	}

	@Test
	public void oaidIsTheDeviceIdAndSentOnce()
	{
		// The MdidSdkHelper stub reads this value as the OAID.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		MainActivity activity = launch();
		activity.GetOAID();
		activity.GetOAID();
		// Two calls produce only one message, so the second call sends nothing.
		assertEquals(Arrays.asList("a1b2c3"), sent("GetAndroidOAID"));
	}

	@Test
	public void oaidIsEmptyWithoutADeviceId()
	{
		// With no ANDROID_ID the stub returns 1008612 without calling back, yet an empty string is
		// still sent.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		launch().GetOAID();
		assertEquals(Arrays.asList(""), sent("GetAndroidOAID"));
	}

	@Test
	public void loadInnerAppOpensTheUrlOrShowsAToast()
	{
		MainActivity activity = launch();
		// Robolectric does not check by default whether any activity handles the intent, so the
		// start succeeds and the method returns 0.
		assertEquals(0, activity.LoadInnerApp("market://details?id=other"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=other", opened.getDataString());

		shadowOf(app).checkActivities(true);
		assertEquals(-1, activity.LoadInnerApp("nothing://here"));
		assertEquals("跳转失败,请确定目标应用状态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void operatorsFollowTheImsiPrefix()
	{
		MainActivity activity = launch();
		String[][] cases = {
			{"460071234567890", "中国移动"}, {"460061234567890", "中国联通"},
			{"460051234567890", "中国电信"}, {"310260000000000", "310260000000000"}, {null, "无SIM"},
		};
		// Only the three listed prefixes map to names. Any other IMSI comes back unchanged, and a
		// null IMSI gives the no-SIM label.
		for (String[] c : cases)
		{
			telephony().setSubscriberId(c[0]);
			assertEquals(c[1], activity.GetOperators());
		}
	}

	@Test
	public void imeiNeedsThePermission()
	{
		MainActivity activity = launch();
		// Without READ_PHONE_STATE the method returns -10001 and requests the permission with
		// request code 1.
		assertEquals("-10001", activity.GetIMEI());
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

		shadowOf(app).grantPermissions(PHONE);
		telephony().setDeviceId("860000000000001");
		assertEquals("860000000000001", activity.GetIMEI());
		telephony().setDeviceId(null);
		// When the permission is granted but the device ID is null, the method returns "000000".
		assertEquals("000000", activity.GetIMEI());
	}

	@Test
	public void requestPermissionAsksOrOffersTheSettings()
	{
		MainActivity activity = launch();
		// On a first request with no rationale due, the method asks directly: it returns 1, shows
		// no dialog and uses the caller's code 7.
		assertEquals(1, activity.RequestPermission(PHONE, "need it", 7));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

		// The same call again, with the rationale flag still false, returns 2 and shows a dialog
		// instead, so the activity tells a repeat from a first request.
		assertEquals(2, activity.RequestPermission(PHONE, "need it", 7));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("权限获取", shadowOf(dialog).getTitle().toString());
		assertEquals("need it", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The button's handler runs through the main looper, so idle() must run before the started
		// settings activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.brivarix.idlehero", settings.getDataString());
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Once a rationale should be shown, the method asks again (returning 1) for just this
		// permission, with the new code 8.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
		assertEquals(1, activity.RequestPermission(PHONE, "need it", 8));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Arrays.asList(PHONE), Arrays.asList(request.requestedPermissions));
		assertEquals(8, request.requestCode);

		shadowOf(app).grantPermissions(PHONE);
		// Return codes are 0 when already granted, 1 when the system is asked, and 2 when the
		// dialog offers the settings.
		assertEquals(0, activity.RequestPermission(PHONE, "need it", 7));
	}

	@Test
	public void permissionResultIsSentAndShown()
	{
		MainActivity activity = launch();
		String[] permissions = {PHONE};
		activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("权限获取成功", ShadowToast.getTextOfLatestToast());
		activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("权限请求被拒绝", ShadowToast.getTextOfLatestToast());
		activity.onRequestPermissionsResult(1, permissions, new int[0]);
		// Each result is sent as requestCode_result: granted gives "1_0" and denied gives "1_-1".
		// An empty results array sends nothing.
		assertEquals(Arrays.asList("1_0", "1_-1"), sent("OnRequestPermissionsResult"));
	}

	@Test
	public void clipboardGivesBackTheCopiedText()
	{
		MainActivity activity = launch();
		// With nothing copied yet, the clipboard read gives null.
		assertNull(activity.GetTextFromClipboard());
		activity.CopyTextToClipboard("invite 42");
		assertEquals("invite 42", activity.GetTextFromClipboard());
	}

	@Test
	public void phoneNumberIsTheLine1Number()
	{
		telephony().setLine1Number("13800000000");
		// SIMCardInfo needs only a Context, not the activity, and returns the line-1 number as
		// set.
		assertEquals("13800000000", new SIMCardInfo(app).getNativePhoneNumber());
	}
}
