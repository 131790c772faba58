// Stand-in for the device ID SDK, which is not rebuilt here: the device's ANDROID_ID serves as its
// OAID. A device without one gets 1008612 (not supported) and no callback.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper
{
	/**
	 * isCallback is ignored here; the SDK calls back only when it is true.
	 */
	public static int InitSdk(Context context, boolean isCallback, IIdentifierListener listener)
	{
		final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.isEmpty())
		{
			return 1008612;
		}
		listener.OnSupport(true, new IdSupplier()
		{
			public String getOAID() { return id; }

			public void shutDown() { }
		});
		return 0;
	}
}
