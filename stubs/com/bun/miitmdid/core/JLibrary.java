// Stand-in for the device ID SDK's loader: the SDK is not rebuilt here, so there is nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary
{
	public static void InitEntry(Context context)
	{
	}
}
