/*
 * Checks through reflection whether a vendor system build class reports a fixed OS brand name,
 * ignoring case; any failure, including an absent class, yields false.
 */
package com.jalvivia.xm_audio;

public abstract class OsBrandUtils {

	public static boolean isHarmonyOs() {
       try {
	        Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
	        Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
	        return "Harmony".equalsIgnoreCase(osBrand.toString());
       } catch (Throwable ignore) {
       }
     	return false;
    }
}
