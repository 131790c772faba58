/*
 * Wraps TelephonyManager to read the line number, device id and subscriber id, and turns the
 * subscriber id into a carrier name. The device-id and carrier getters catch exceptions and return
 * fallback strings instead of throwing.
 */
package com.brivarix.idlehero;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SIMCardInfo 
{
	private Context m_Context;
	private TelephonyManager telephonyManager;
	private String IMSI;
	
    public SIMCardInfo(Context context) 
	{
		m_Context = context;
        telephonyManager = (TelephonyManager) m_Context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    //获取手机号码，从SIM卡中获取
    public String getNativePhoneNumber() 
	{
        return telephonyManager.getLine1Number();
    }
    
    //获取IMEI号
    public String getIMEI()
    {
        // "000000" is returned when the device id is null or the call throws.
        String IMEI = "000000";
        try
        {
            IMEI = telephonyManager.getDeviceId();
            if(null == IMEI)
            {
            	IMEI = "000000";	
            }
            
            Log.d("Unity", "imei: " + IMEI);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        } 
        
        return IMEI;
    }
    
	//获取手机服务商信息 
    public String getProvidersName() 
	{
		String providerName = "";
		try
		{
			// Also kept in the IMSI field; a null or empty value returns "无SIM" early, skipping
			// the log line.
			IMSI = telephonyManager.getSubscriberId();
			if(null == IMSI || IMSI.isEmpty())
			{
				providerName = "无SIM";
				return providerName;
			}
			// An IMSI whose prefix matches none of the checks below is returned as the raw IMSI
			// itself, e.g. one starting 46011.
			providerName = IMSI;
			System.out.println(IMSI);
			// IMSI号前面3位460是国家，紧接着后面2位00 02 07是中国移动，01 06是中国联通，03 05是中国电信。
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) 
			{
				providerName = "中国移动";
			}
			else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) 
			{
				providerName = "中国联通";
			}
			else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) 
			{
				providerName = "中国电信";
			}
			
            Log.d("Unity", "手机服务商信息：" + providerName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any exception yields "unknow" in place of a carrier name.
			providerName = "unknow";
		} 
		
		return providerName;
    }
	
}
