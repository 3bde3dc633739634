/*
 * Holds app-wide static settings: a log tag, an app type code, the SOAP endpoint the service
 * callers use and a report base URL.
 */
package com.sylavik.apps.smartpolicycamera.Services;

public class CommonConfigs {
    public static String strTag    		= "SPCMLOG";
    public static String strAppType     = "SPCM";
    public static String strUrl    	= "https://apps.vendor.example/mobileapps/wsAppSrvs.asmx";


    public static String strReportUrl = "https://apps.vendor.example/mobileapps/temp/";
}
