/*
 * Starts the device-identifier SDK and forwards the resulting OAID to the Unity GameMgr object.
 * getDeviceIds registers this object as the listener. If init returns one of four listed failure
 * codes, an empty string is sent at once; otherwise the id arrives later through OnSupport.
 */
package com.brivarix.idlehero;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.unity3d.player.UnityPlayer;

public class MiitHelper implements IIdentifierListener {
	public boolean supportOaid = true;		//是否支持oaid采集。默认true
	public String oaid = "";
		    
	public void getDeviceIds(Context cxt) {
    	int nres = initSdk(cxt);
    	
        // 以下返回码视为设备不支持oaid，1008614 除外
        if(nres == 1008614)
        {
        }
    	else if(nres == 1008612)
    	{
        	supportOaid = false;
    	}
    	else if(nres == 1008613)
    	{
        	supportOaid = false;
        }
		else if(nres == 1008611)
    	{
        	supportOaid = false;
    	}
		else if(nres == 1008615)
    	{
        	supportOaid = false;
    	}

    	// Any other code leaves supportOaid true and relies on OnSupport to send the id.
    	if(supportOaid == false)
    	{
    		Log.d("Unity", "device not support oaid：" + String.valueOf(nres));
    		oaid = "";
	    	UnityPlayer.UnitySendMessage("GameMgr","GetAndroidOAID", oaid);
    	}
    }
		    
    private int initSdk(Context cxt) 
    {
		return MdidSdkHelper.InitSdk(cxt, true, this);
    }
		    
	@Override
    public void OnSupport(boolean supported, IdSupplier _supplier) 
	{
        if (_supplier == null) 
		{
            return;
        }
        
        oaid = _supplier.getOAID();
        
        // The supplier is shut down once the id is read; a null supplier sends nothing to Unity.
        _supplier.shutDown();
        
        UnityPlayer.UnitySendMessage("GameMgr","GetAndroidOAID", oaid);
    }
		    
}
