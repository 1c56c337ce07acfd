/*
 * Static helpers that return device and app facts. Language, the locale list, OS release, model
 * and brand come straight from Locale and Build. The app version comes from the package manager.
 * Two memory reports build multi-line text: one uses the Java runtime's heap figures in megabytes,
 * and the other reads the process status file under /proc.
 */
package com.jalvivia.linaction.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class SystemUtil {
    /**
     * 获取系统语言
     *
     * @return 当前系统语言
     *         <p>zh</p>
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }
    /**
     * 获取系统语言列表
     *
     * @return 系统支持的语言列表
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }
    /**
     * 获取系统版本号
     *
     * @return 系统版本号
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    /**
     * 获取手机型号:SCH-I959
     *
     * @return 手机型号
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }
    /**
     * 获取手机品牌:samsung
     *
     * @return 手机品牌
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }
    /**
     * 获取APP版本号
     *
     * @return 当前应用的版本号
     */
    public static String getAppVersionName(Context context) {
        // Starts empty, so a failed package lookup returns an empty string instead of null.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName is returned as an empty string, so callers can compare
            // without a null check.
            if (TextUtils.isEmpty(versionName)||versionName.length()<=0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取总内存
     * @return 内存
     */
    public static String getMemory(){
        StringBuffer buffer=new StringBuffer();
        try {
            long startTime = System.currentTimeMillis();
            float x=0;
            long dalvikMax=Runtime.getRuntime().maxMemory();
            long total= Runtime.getRuntime().totalMemory();
            long dAlvikFree = Runtime.getRuntime().freeMemory();
            // Bytes are divided by 1024*1024 to give megabytes as a float; for example, a
            // maxMemory of 268435456 bytes appends "max: 256.0".
            x=(float)(dalvikMax*1.0/(1024*1024));
            buffer.append("\nmax: "+x);
            x=(float)(total*1.0/(1024*1024));
            buffer.append("\ntotal: "+x);
            x=(float)(dAlvikFree*1.0/(1024*1024));
            buffer.append("\nfree: "+x);
            // Milliseconds spent reading the three runtime figures.
            long times = System.currentTimeMillis() - startTime;
            buffer.append("\ntime: "+times);
        }catch (Exception e){
            e.printStackTrace();
            buffer.append(e.getMessage());
        }
        return buffer.toString();
    }
    /**
     * 获取APP总内存
     * @return 内存
     */
    public static String getAppMemory(){
        StringBuffer buffer=new StringBuffer();
        try {
            int pid=android.os.Process.myPid();
            // Reads the calling process's own status file line by line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"+pid+"/status")), 1000);
            String line = null;
            while((line=reader.readLine())!=null){
                if(!TextUtils.isEmpty(line)){
                    if(line.contains("VmPeak")||line.contains("VmSize")||line.contains("VmHWM")||line.contains("VmRSS")||line.contains("VmData")||line.contains("VmLib")){
                        try {
                            // Values are in kB. "VmRSS:   20480 kB" loses its unit, splits at the
                            // colon, and appends "VmRSS: \t20", since integer division by 1024
                            // gives whole megabytes.
                            line=line.replace("kB","");
                            String[] temp = line.split(":");
                            int ts = Integer.parseInt(temp[1].trim());
                            buffer.append(temp[0]).append(": \t").append(ts / 1024).append("\n");
                        }catch (Exception e){
                            e.printStackTrace();
                            // A matching line that fails to parse is appended as-is, so the report
                            // still shows it.
                            buffer.append(line+"\n");
                        }
                    }
                }
            }
            reader.close();
        }catch (Exception e){
            // If the file cannot be opened or read, the report holds only the lines collected
            // before the error.
            e.printStackTrace();
        }
        return buffer.toString();
    }
}
