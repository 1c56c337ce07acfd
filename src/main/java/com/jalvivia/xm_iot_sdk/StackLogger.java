/*
 * Reads the current thread's stack and takes the frame at index 4 to build its simple class name,
 * full class name, method, line and an HH:mm:ss time. The values stay in locals, and the three
 * static lists are not touched here.
 */
package com.jalvivia.xm_iot_sdk;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取调用者的栈信息
 */
public abstract class StackLogger {
   static List<String> readList = new ArrayList<>();
    static List<Integer> modeList = new ArrayList<>();
    static List<String> logList = new ArrayList<>();

    public static void logCaller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // With fewer than five frames index 4 does not exist, so the method logs and returns.
        if(stack.length<5){
            Log.e("MyLogger", "Stack is too shallow!!!");
            return;
        }
        // Text after the last dot, so "a.b.Foo" gives "Foo". A name with no dot gives lastIndexOf
        // -1 and keeps the whole name.
        String className = stack[4].getClassName().substring(stack[4].getClassName().lastIndexOf(".") + 1);
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String now = sdf.format(time);
        String clazz = stack[4].getClassName();
        String method = stack[4].getMethodName();
        int lineNumber = stack[4].getLineNumber();
    }
}
