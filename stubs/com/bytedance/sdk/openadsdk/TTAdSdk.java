// Stand-in for the ad SDK's entry point: the ad SDK is not rebuilt here and shows no ads; init
// logs the app id that it was given.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk
{
	public static void init(Context context, TTAdConfig config)
	{
		Log.i("TTAdSdk", "init appId: " + config.appId);
	}
}
