/*
 * Hosts the Unity player and exposes methods the C# side calls by name. These cover manifest
 * meta-data ids, deep-link queries, device identifiers, runtime permission prompts, opening other
 * apps and clipboard access. onCreate reads the meta-data into static fields before initializing
 * the ad SDK, so the ad app id is set when the config builder reads it. It then forwards the
 * launch URI query, and onNewIntent repeats this for later intents. Results that arrive
 * asynchronously, such as permission outcomes and the OAID via MiitHelper, go back to the GameMgr
 * object through UnitySendMessage. RequestPermission records requested permissions in an instance
 * set so that a later denial can offer the settings screen.
 */
package com.brivarix.idlehero;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Set at the end of onCreate; CopyTextToClipboard assumes it is set, while
	 * GetTextFromClipboard checks for null.
	 */
	private ClipboardManager clipboard = null;
    /**
     * Static copies of manifest meta-data, filled in onCreate; unionADid must be set before
     * InitUnionAD runs.
     */
    public static String appid;
    public static String channelInfo = "";
	public static String unionADid;
	
	//6.0之后才需要动态请求
	private SIMCardInfo mSimCardInfo = null;
	/**
	 * Passed to requestPermissions and echoed back as the prefix of the string sent to Unity in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_READ_PHONE_STATE = 1;

	/**
	 * Created lazily by GetOAID; once the assignment succeeds, later calls do nothing, so the id
	 * lookup starts at most once per activity instance.
	 */
	private MiitHelper miitHelper = null;
	// Permissions already requested by RequestPermission.
	private Set<String> requestedPermissions = new HashSet<String>();
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Values come from meta-data entries in the manifest; get(...).toString() turns a numeric
		// ChannelInfo or UnionADid value into a string as well.
		try
        {
            ApplicationInfo appinfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA); 
            Bundle bundle = appinfo.metaData;
            appid = bundle.getString("WX_APPid");
            channelInfo = bundle.get("ChannelInfo").toString();
			unionADid = bundle.get("UnionADid").toString();

            Log.d("Unity", "wx appid: " + appid);
            Log.d("Unity", "channelInfo: " + channelInfo);
			Log.d("Unity", "unionADid: " + unionADid);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Must follow the meta-data block because the ad config reads unionADid.
        this.InitUnionAD();
        // Handles the URI that launched the activity; onNewIntent covers later ones.
        this.processIntentParam();

		mSimCardInfo = new SIMCardInfo(getApplicationContext());

		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	}

	//初始化穿山甲SDK
	public void InitUnionAD() {
		TTAdConfig config = new TTAdConfig.Builder()
				.appId(unionADid)
				.useTextureView(false)
				.appName("APP测试媒体")
				.titleBarTheme(1)
				.allowShowNotify(true)
				.allowShowPageWhenScreenLock(true)
				.debug(true)
				.directDownloadNetworkType(4,3)
				.supportMultiProcess(false)
				.build();
		TTAdSdk.init(getApplicationContext(), config);
	}

	//获取oaid设备信息
	public void GetOAID()
	{
		if(miitHelper == null)
		{
			try {
				miitHelper = new MiitHelper();
				miitHelper.getDeviceIds(getApplicationContext());
			}
			catch (Exception e)
			{
				Log.d("Unity", "GetOAID catch Error:" + e.toString());
			}
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so the identifier library is initialized before
		// GetOAID can be called.
		JLibrary.InitEntry(base);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so processIntentParam, which reads getIntent(), sees the new
		// URI instead of the launch one.
		setIntent(intent);

		this.processIntentParam();
	}
	
	protected void processIntentParam()
	{
		Uri data = getIntent().getData();
		if(data != null)
		{
			String param = data.getQuery();
			//将参数发送到给C#
			UnityPlayer.UnitySendMessage("GameMgr","SetIntentParam",param);  
		}
		
	}
	
	public  String  GetChannelInfo()
	{
		return channelInfo;
	}
	
	/**
	 * Returns 0 once the VIEW intent starts, and -1 after a toast if startActivity throws, e.g.
	 * when no app handles the URI.
	 */
	public int  LoadInnerApp(String data)
	{
        try
        {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(data));
			startActivity(intent);

            return 0;
        }
        catch (Exception ex)
        {
            Toast.makeText(MainActivity.this, "跳转失败,请确定目标应用状态", Toast.LENGTH_SHORT).show();
            Log.d("Unity", "go to app err: " + ex.toString());
			return -1;
        }
	}
	
	public String GetOperators()
	{
		return mSimCardInfo.getProvidersName();
	}
	
	//获取IMEI号
    public String GetIMEI()
    {
		// Any other result (0 granted, -1 below API 23) falls through to reading the id.
		int result = RequestPermission(Manifest.permission.READ_PHONE_STATE, "无法获取IMEI,请授权后再次登录", REQUEST_READ_PHONE_STATE);
		// 1 已发起权限请求, 2 已提示前往设置授权
        if (result == 1 || result == 2) 
		{
			return "-10001";
		}
		return mSimCardInfo.getIMEI();
    }
    
    /**
     * Returns 0 when granted, 1 when the system prompt was launched, 2 when the settings dialog
     * was shown, and -1 below API 23. When the app targets below 23 the self-check is skipped and
     * the permission counts as denied.
     */
    public int RequestPermission( String permission, String rationale, int requestCode ) 
	{
        if (checkVersion()) //判断当前Android版本是否不低于23
		{
            int checkSelfPermission = PackageManager.PERMISSION_DENIED;
            if (checkTargetSdkVersion()) {
                checkSelfPermission = checkSelfPermission(permission);
            }
            if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                return 0;
            } else {
                // The rationale check is also false before the first request, so the settings dialog is shown
                // only for a permission that was requested before.
                if (requestedPermissions.contains(permission) && !shouldShowRequestPermissionRationale(permission)) {   //如果应用之前请求过此权限但用户拒绝了请求，此方法将返回 true
                    new AlertDialog.Builder(this).setTitle("权限获取").setMessage(rationale)
											 .setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ToSelfSetting();  //跳到程序设置界面
					}
				}).setNeutralButton("取消", null).show();
                    return 2;
                }
                // Recorded before requesting, so the next call after a permanent denial takes the
                // dialog branch.
                requestedPermissions.add(permission);
                requestPermissions(new String[]{permission}, requestCode);
                return 1;
            }
        }
        return -1;
    }
	
	public void ToSelfSetting()
	{
		Context mContext = getApplicationContext();
		Intent intent = new Intent();
		// Needed because the intent is started from the application context rather than an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;     
		// The two branches split at API 9, so every release gets one of them; newer ones open this
		// app's details page via a package: URI.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS) ;
			Uri uri = Uri.fromParts("package", mContext.getPackageName(), null) ;
			intent.setData(uri) ;
		}
		else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
		{
			intent.setAction(Intent.ACTION_VIEW) ;
			intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails") ;
			intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName()); 
		}
		mContext.startActivity(intent);
	}
	
	private boolean checkTargetSdkVersion()
	{  
	    try 
		{  
	        final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);  
	        // Runtime checks apply only when the app targets M or later; a missing package also
	        // yields false.
	        if (info.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {  
	            return true;  
	        } 
	    }catch (PackageManager.NameNotFoundException e) {  
	        e.printStackTrace();  
	    }  
	    return false;
	}
	
	private boolean checkVersion()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Returning here keeps grantResults[0] from being indexed on an empty array.
		if (grantResults.length == 0) //请求被中断时结果为空
		{
			return;
		}
		// Only the first result is reported, as "requestCode_result": READ_PHONE_STATE granted
		// sends "1_0", denied sends "1_-1".
		UnityPlayer.UnitySendMessage("GameMgr","OnRequestPermissionsResult", String.valueOf(requestCode) +"_" + String.valueOf(grantResults[0]) );
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{  
			Toast.makeText(MainActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
		} 
		else if (grantResults[0] == PackageManager.PERMISSION_DENIED) 
		{
			Toast.makeText(MainActivity.this, "权限请求被拒绝", Toast.LENGTH_SHORT).show();
		}
    }
	
	public void CopyTextToClipboard(String text)
	{
		// "data" is the clip label; the text becomes a single plain-text item.
		ClipData clip = ClipData.newPlainText("data", text);
        clipboard.setPrimaryClip(clip);
	}
	
	public String GetTextFromClipboard()
	{
		String textCopied = null;
		if(clipboard != null)
		{
			// Only a plain-text primary clip is read, and only its first item; anything else
			// returns null.
			if(clipboard.hasPrimaryClip()&&clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
			{
				ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
				textCopied = item.getText().toString();
			}
		}
		return textCopied;
	}
	
}
