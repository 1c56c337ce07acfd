/*
 * Reports free and total bytes of external storage and the data partition, sums file sizes under a
 * directory, and turns byte counts into short text with a unit. External-storage methods first
 * check the mount state and return UNKNOWN_SIZE when storage is not mounted; data-partition
 * methods do no such check.
 */
package com.jalvivia.xmapi;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class StorageUtils {

  public static final int UNKNOWN_SIZE = -1;

  // 检查是否有SD卡
  public static boolean isSdCardMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  public static long getSdCardAvailableBytes() {
    if (isSdCardMounted()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      // Block size and count are held as long before multiplying, so the product does not overflow
      // int on large volumes.
      long blockSize = stat.getBlockSize();
      long availableBlocks = stat.getAvailableBlocks();
      return availableBlocks * blockSize;
    } else {
      return UNKNOWN_SIZE;
    }
  }

  public static long getDataAvailableBytes() {
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize = stat.getBlockSize();
    long availableBlocks = stat.getAvailableBlocks();
    return availableBlocks * blockSize;
  }

  public static long getSdCardTotalBytes() {
    if (isSdCardMounted()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize = stat.getBlockSize();
      // This is the total block count, so the result is capacity rather than free space.
      long availableBlocks = stat.getBlockCount();
      return availableBlocks * blockSize;
    } else {
      return UNKNOWN_SIZE;
    }
  }

  public static long getDataTotalBytes() {
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize = stat.getBlockSize();
    long availableBlocks = stat.getBlockCount();
    return availableBlocks * blockSize;
  }

  /**
   * 递归获取文件夹大小
   */
  public static long getDirectorySize(File directory) {
    // Returns 0 for null, a non-directory or a directory whose listing fails; entries that are
    // neither file nor directory add nothing.
    long length = 0;
    if (directory == null) {
      return 0;
    }
    if (!directory.isDirectory()) {
      return 0;
    }
    File[] files = directory.listFiles();
    if (files == null) {
      return 0;
    }
    for (File file : files) {
      // 如果下面还有文件
      if (file.isFile()) {
        length += file.length();
      } else if (file.isDirectory()) {
        length += getDirectorySize(file);
      }
    }
    return length;
  }

  /*
   * 格式转换 传进去一个long 吐出一个String 比如 将9876543210 转换成 9G，单位为 无 / KB / MB / G
   */
  public static String formatSize(long size) {

    String suffix = null;

    Log.d("WL-gui", "文件的大小为:" + size);

    // Zero gives an empty string, not "0".
    if (size == 0) {
      return "";
    }

    // Divides by 1024 at most three times, truncating. For example, 1048575 bytes gives 1023,
    // which becomes "1,023KB". Anything of a terabyte or more stays in G, e.g. "5,120G".
    if (size >= 1024) {
      suffix = "KB";
      size /= 1024;
      if (size >= 1024) {
        suffix = "MB";
        size /= 1024;
        if (size >= 1024) {
          suffix = "G";
          size /= 1024;
        }
      }
    }

    StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

    int commaOffset = resultBuffer.length() - 3;
    while (commaOffset > 0) {
      resultBuffer.insert(commaOffset, ',');
      commaOffset -= 3;
    }

    if (suffix != null) {
      resultBuffer.append(suffix);
    }

    return resultBuffer.toString();
  }
}
