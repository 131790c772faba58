// Stand-in for the Unity engine's UnityPlayer: the game is not here to receive messages, so each
// one is logged as a line that names the game object, the method and the message.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("UnityPlayer", gameObject + "." + method + " " + message);
	}
}
