/*
 * Caches DeviceFunction objects by String id in a HashMap; storing one stamps it with the current
 * time, and lookups or removals of an absent id return null or do nothing.
 */
package com.jalvivia.xmapi.bean;

import java.util.HashMap;
import java.util.Map;

public class DFunction {
  
    Map<String,DeviceFunction> mDeviceFunctionMap = new HashMap<String,DeviceFunction>();

    public void clearDeviceFunction(){
        mDeviceFunctionMap.clear();
    }
    public DeviceFunction getDeviceFunctionMap(String id){

        if(mDeviceFunctionMap.containsKey(id)){
            return mDeviceFunctionMap.get(id);
        }
        return null;
    }


    public void putDeviceFunction(String id,DeviceFunction value){
        // A null value is dropped, so any entry already stored under that id stays as it was.
        if(value==null){
            return;
        }
        value.setRefreshTime(System.currentTimeMillis());
        mDeviceFunctionMap.put(id,value);
    }


    public void removeDeviceFunction(String id){
        if(mDeviceFunctionMap.containsKey(id)){
            mDeviceFunctionMap.remove(id);
        }
    }

}
