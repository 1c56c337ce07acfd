/*
 * Static logging helper that sends messages to logcat when DEBUG is set and, when readDebug is
 * set, appends them to text files on external storage. Most overloads first call
 * getAutoJumpLogInfos to build a tag from the caller's simple class name and a suffix with time,
 * class, method and line. They then hand those strings to Log and to writeDebug. writeDebug keeps
 * the last 1000 entries in three parallel lists and starts a new file each minute inside a per-day
 * folder. All state lives in public static fields, and only writeDebug is synchronized.
 */
package com.jalvivia.linaction.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * App log
 *
 */
public class AppLog
{
	/**
	 * Gates all logcat output. log(Exception) returns before doing anything when it is false, so
	 * its file write is skipped too, while log(String) and log(int, String) still write to file
	 * when readDebug is set.
	 */
	public static boolean DEBUG = false;
	
	/**
	 * Flag values accepted by log(int, String): 1 to 5 select verbose, debug, info, warn and
	 * error.
	 */
	public final static int LOGCAT_DEV_INFO = 1;
	public final static int LOGCAT_CONNECT_TIME = 2;
	public final static int LOGCAT_FIRST_VIDEO = 3;
	public final static int LOGCAT_VIDEO_INFO = 4;
	public final static int LOGCAT_AUDIO_INFO = 5;
	/** show line **/
	public static boolean isShowAdditional = true;
	
	public static long loginStartTime = 0;
	public static String loginType = "";
	
	private static final String TAG = "XM_SDK";
	/** log flag **/
	private static final int LOG_LEVEL_VERBOSE = 0;
	private static final int LOG_LEVEL_DEBUG = 1;
	private static final int LOG_LEVEL_INFO = 2;
	private static final int LOG_LEVEL_WARN = 3;
	private static final int LOG_LEVEL_ERROR = 4;
	/**
	 * Read only by log(String, String); it starts at error, so until setLogLevel is called that
	 * method uses Log.e.
	 */
	private static int mLogLevel = LOG_LEVEL_ERROR;
	
	public static int getLogLevel() {
		return mLogLevel;
	}
	
	/**
	 * No range check: any value outside 0 to 4 makes log(String, String) fall through to Log.d.
	 */
	public static void setLogLevel(int level) {
		mLogLevel = level;
	}
	
	public static void log(Exception ex) {
		if (!DEBUG) {
			return;
		}
		String[] splits = getAutoJumpLogInfos();
		if (DEBUG) {
			Log.e(splits[0], "xm->catch \n " + Log.getStackTraceString(ex) + "\n  " + splits[1]);
		}
		
		if (readDebug) {
			writeDebug("Error", splits[0], Log.getStackTraceString(ex) + "\n  " + splits[1]);
		}
	}
	
	/**
	 * Index-aligned history: position i in logGrade, logHead and logDescription describes the same
	 * write, and writeDebug is the only code here that adds to or trims them.
	 */
	public static ArrayList<String> logDescription = new ArrayList<String>();
	public static ArrayList<String> logGrade = new ArrayList<String>();
	public static ArrayList<String> logHead = new ArrayList<String>();
	
	/**
	 * When true, every log overload except log(String, String) also passes the message to
	 * writeDebug.
	 */
	public static boolean readDebug = false;
	
	public static void log(String TAG, String msg) {
		if (!DEBUG) {
			return;
		}
		switch (mLogLevel) {
			case LOG_LEVEL_VERBOSE:
				Log.v(TAG, msg);
				break;
			case LOG_LEVEL_DEBUG:
				Log.d(TAG, msg);
				break;
			case LOG_LEVEL_INFO:
				Log.i(TAG, msg);
				break;
			case LOG_LEVEL_WARN:
				Log.w(TAG, msg);
				break;
			case LOG_LEVEL_ERROR:
				Log.e(TAG, msg);
				break;
			default:
				Log.d(TAG, msg);
				break;
		}
	}

	public static synchronized void writeDebug(String grade, String head,
			String description) {
		logGrade.add(grade);
		logHead.add(head);
		logDescription.add(description);
		// Caps history at 1000: the 1001st add makes the size 1001, so index 0 is dropped from all
		// three lists together, keeping them aligned.
		if (logGrade.size() > 1000) {
			logGrade.remove(0);
			logHead.remove(0);
			logDescription.remove(0);
		}
		try {
			// The stream opens lazily on first write and is replaced once more than 60000 ms have
			// passed since the current file was created; e.g. a write 61 s after creation closes
			// the old file and opens a new, newly named one.
			if (fos == null) {
				initWriteFile();
			} else {
				if (System.currentTimeMillis() - createFileTime > 60000) {
					if (fos != null) {
						fos.close();
					}
					initWriteFile();
				}
			}

			// Each entry is two lines: grade|head, then the description, each followed by the
			// platform line separator.
			fos.write((grade + "|" + head).getBytes());

			String enter = System.getProperty("line.separator");
			fos.write(enter.getBytes());

			fos.write(description.getBytes());
			fos.write(enter.getBytes());

			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including opening the file, clears fos so the next call tries
			// initWriteFile again; the entry is still kept in the in-memory lists.
			fos = null;
		}

	}
	public static FileOutputStream fos = null;
	public static String LogcatFilePath = null;
	public static String LogcatFileName = null;
	/**
	 * Wall-clock time the current file was opened; writeDebug compares against it to decide
	 * rotation.
	 */
	static long createFileTime = 0;
	/**
	 * The file name is the creation time down to the second and the folder is the creation day
	 * under the logcat folder. When storage is not mounted the folder part is empty and the path
	 * is just a slash plus the name. new FileOutputStream truncates an existing file of the same
	 * name.
	 */
	public static void initWriteFile() throws FileNotFoundException {
		createFileTime = System.currentTimeMillis();
		LogcatFileName = longToString(createFileTime,
				"yyyy年MM月dd日HH小时mm分ss秒") + ".txt";
		LogcatFilePath = getLogcatPath("/"
				+ longToString(createFileTime, "yyyy年MM月dd日"))
				+ "/" + LogcatFileName;
		File file = new File(LogcatFilePath);
		fos = new FileOutputStream(file);
	}
	public static String[] getAutoJumpLogInfos() {
		// Defaults returned when the stack has fewer than 5 frames.
		String infos[] = new String[] { "Panda", "" };
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		if (stacks.length < 5) {
			Log.e("MyLogger", "Stack is too shallow!!!");
			return infos;
		} else {
			// Frame 4 is taken as the call site; on Android frames 0 to 3 are normally the VM
			// stack helper, Thread.getStackTrace, this method and the log overload, so a direct
			// call or an extra wrapper shifts it. The tag keeps only the text after the last dot,
			// e.g. com.x.MainActivity gives AppLog MainActivity.
			infos[0] = "AppLog "
					+ stacks[4].getClassName().substring(
							stacks[4].getClassName().lastIndexOf(".") + 1);
			// Produces text like " at 14:03:22\n (com.x.MainActivity|onCreate().java:42)".
			infos[1] = " at "
					+ longToString(System.currentTimeMillis(), "HH:mm:ss")
					+ "\n (" + stacks[4].getClassName() + "|"
					+ stacks[4].getMethodName() + "()" + ".java:"
					+ stacks[4].getLineNumber() + ")";
			return infos;
		}
	}
	public static void log(String str) {
		// No early return on DEBUG here, so the stack is always captured and the file write
		// depends on readDebug alone.
		String[] splits = getAutoJumpLogInfos();
		// isShowAdditional matters only in this overload: when false the logcat line omits the
		// location suffix, but the file entry still has it.
		if (isShowAdditional) {
			if (DEBUG) {
				Log.e(splits[0], str + "\n  " + splits[1]);
			}
		} else {
			if (DEBUG) {
				Log.e(splits[0].trim(), str);
			}
		}
		if (readDebug) {
			writeDebug("Debug", splits[0], str + "\n  " + splits[1]);
		}

	}
	public static void log(int flag, String str) {

		String[] splits = getAutoJumpLogInfos();
		// Flags outside 1 to 5 match no case and log nothing.
		switch (flag) {
		case 1:
			if (DEBUG) {
				Log.v(splits[0], str + "\n  " + splits[1]);
			}
			if (readDebug) {
				writeDebug("Verbose", splits[0], str + "\n  " + splits[1]);
			}
			break;
		case 2:
			if (DEBUG) {
				Log.d(splits[0], str + "\n  " + splits[1]);
			}
			if (readDebug) {
				writeDebug("Debug", splits[0], str + "\n  " + splits[1]);
			}
			break;
		case 3:
			if (DEBUG) {
				Log.i(splits[0], str + "\n  " + splits[1]);
			}
			if (readDebug) {
				writeDebug("Info", splits[0], str + "\n  " + splits[1]);
			}
			break;
		case 4:
			if (DEBUG) {
				Log.w(splits[0], str + "\n  " + splits[1]);
			}
			if (readDebug) {
				writeDebug("Warn", splits[0], str + "\n  " + splits[1]);
			}
			break;
		case 5:
			if (DEBUG) {
				Log.e(splits[0], str + "\n  " + splits[1]);
			}
			if (readDebug) {
				writeDebug("Error", splits[0], str + "\n  " + splits[1]);
			}
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private static String longToString(long currentTime, String formatType) {
		// 根据long类型的毫秒数生命一个date类型的时间
		Date date = new Date(currentTime);
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.format(date);
	}
	private static String Folder_Path = "/jalvivia";
	private static String Folder_Logcat = "/logcat";

	/**
	 * Returns the base logcat folder on external storage, creating it when absent, or an empty
	 * string when storage is not mounted.
	 */
	public static String getLogcatPath() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String logcatFilePath = android.os.Environment
					.getExternalStorageDirectory().toString()
					+ Folder_Path
					+ Folder_Logcat;
			File logcatPath = new File(logcatFilePath);
			if (logcatPath.exists() == false) {
				logcatPath.mkdirs();
			}

			return logcatFilePath;
		} else {
			return "";
		}
	}

	/**
	 * Same as the public version but appends the given subfolder, which initWriteFile passes as
	 * the day folder.
	 */
	private static String getLogcatPath(String time) {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String logcatFilePath = android.os.Environment
					.getExternalStorageDirectory().toString()
					+ Folder_Path
					+ Folder_Logcat + time;
			File logcatPath = new File(logcatFilePath);
			if (logcatPath.exists() == false) {
				logcatPath.mkdirs();
			}

			return logcatFilePath;
		} else {
			return "";
		}
	}

	/**
	 * Deletes depth first because File.delete removes only empty directories; it stops at the
	 * first entry that cannot be deleted and returns false, leaving the rest in place.
	 */
	public static boolean deleteLogcatDir(File dir) {

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteLogcatDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
}
