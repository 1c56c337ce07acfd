/*
 * Keeps an in-memory cache of up to 20 bitmaps, each stored under a string key with a
 * caller-supplied stamp and reached through the lazily created instance from get(). Lookups hit
 * only when both key and stamp match; a matching key with another stamp is treated as stale and
 * removed. gc() recycles every cached bitmap and drops the shared instance, so the next get()
 * starts empty.
 */
package com.jalvivia.linaction.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片本地化管理
 *
 */
public class BitmapNativeManager {

	private final int MAX_SIZE = 20;
	
	private static BitmapNativeManager mBitmapNativeManager;
	
	private List<BitmapCache> mBitmapCaches = new ArrayList<BitmapCache>();
	
	public static BitmapNativeManager get() {
		if (mBitmapNativeManager == null) {
			mBitmapNativeManager = new BitmapNativeManager();
		}
		return mBitmapNativeManager;
	}
	
	public void addBitmapCache(String key, Bitmap bitmap, long oldtime) {
		if (key == null || bitmap == null) {
			return;
		}
		// Besides checking, this drops an entry with the same key but another stamp, so key a
		// cached with stamp 100 is replaced when added again with 200.
		if (isContainKey(key, oldtime)) {
			return;
		}
		BitmapCache cache = new BitmapCache();
		cache.bitmap = bitmap;
		cache.key = key;
		cache.time = System.currentTimeMillis();
		cache.size = oldtime;
		if (mBitmapCaches.size() >= MAX_SIZE) {
			// Sorted ascending by time, so remove(size - 1) drops the entry with the largest time,
			// the most recently added.
			Collections.sort(mBitmapCaches, mComparator);
			AppLog.log("remove:" + mBitmapCaches.remove(mBitmapCaches.size() - 1).toString());
		}
		mBitmapCaches.add(cache);
	}
	
	public Bitmap getBitmapCache(String key, long oldtime) {
		if (key == null) {
			return null;
		}
		
		for (BitmapCache cache : mBitmapCaches) {
			if (key.equals(cache.key)) {
				if (cache.size == oldtime) {
					return cache.bitmap;
				}
				// Breaks right after removing, since continuing the for-each over the changed list
				// would throw ConcurrentModificationException.
				mBitmapCaches.remove(cache);
				break;
			}
		}
		
		return null;
	}
	
	public boolean isContainKey(String key, long oldtime) {
		if (key == null) {
			return false;
		}
		
		for (BitmapCache cache : mBitmapCaches) {
			if (key.equals(cache.key)) {
				if (cache.size == oldtime) {
					return true;
				}
				mBitmapCaches.remove(cache);
				break;
			}
		}
		
		return false;
	}
	
	public BitmapNativeManager() {
	}
	
	public void gc() {
		try {
			for (BitmapCache cache : mBitmapCaches) {
				try {
					cache.bitmap.recycle();
				} catch (Exception e) {
				}
			}
			
			mBitmapCaches.clear();
			mComparator = null;
			mBitmapNativeManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static class BitmapCache {
		Bitmap bitmap;
		String key;
		long time = 0;
		long size = 0;
	}
	
	private Comparator<BitmapCache> mComparator = new Comparator<BitmapCache>() {

		@Override
		public int compare(BitmapCache lhs, BitmapCache rhs) {
			return  (int)(lhs.time - rhs.time);
		}
	};
	
}
