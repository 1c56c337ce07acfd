/*
 * Resolves and creates the app's cache, files and public media folders from a Context stored by
 * init, then writes, copies, deletes, measures and shares files inside them. Bitmaps are saved as
 * JPEG with a quality picked from their byte count, and can also be published to the system
 * gallery: through MediaStore on API 29 and above, or through a media scan below that. Videos are
 * copied into MediaStore and scanned through one static MediaScannerConnection. Cache cleanup and
 * size reporting walk the same six cache subfolders, and byte counts are turned into readable
 * strings. init must run before any path helper, since they all read mContext.
 */
package com.jalvivia.linaction.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.jalvivia.linaction.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AppFileUtil {

    public static final String IMAGE_TYPE = "image/*";
    public static final String VIDEO_TYPE = "video/mp4";
    public static final String VIDEOS_TYPE = "video/*";
    //缓存图的文件夹路径
    private static String App_Path_Picture = "/.Picture";
    /**
     * Folder names are appended raw to a base directory, so each starts with a separator. The
     * "Open" names have no leading dot, while the private ones use a dot, which marks a hidden
     * name on Unix-like file systems.
     */
    private static String App_Path_Picture_Open = "/PictureOpen";
    //缓存文件的根目录
    private static String App_Path_Root = "/harman";
    //录像路径
    private static String App_Path_Video = "/.Video";
    private static String App_Path_Video_Open = "/VideoOpen";
    //log路径
    public static String App_Path_Log = "/log";

    /**
     * Subfolder of the external cache directory that getTemporaryPath returns.
     */
    public  static  String App_Path_Temporary = "/.temporary";

    /**
     * Connection used by refreshVideo. It is non-null only while a connect or scan started there
     * is in flight, and is reset to null when that file's scan completes.
     */
    private static MediaScannerConnection mScanner;

    /**
     * Set by init. Before that, getAppCachePath catches the resulting exception and returns an
     * empty string, while getAppRootPath throws.
     */
    public static Context mContext;

    /**
     * Must be called once before any path, cache or size helper here is used.
     */
    public static void init(Context context){
        mContext = context;
    }


    /**
     * 获得app的外部缓存的根目录
     * 也就是   /Android/data/packagename/cache/
     * @param Path 需要在缓存目录后加什么目标
     */
    public static String getAppCachePath(String Path){
        // Appends Path to the external cache directory, for example "/.Picture" gives
        // ".../cache/.Picture". It then creates the folder if it is missing. A null or empty Path
        // returns the cache root itself. If the cache directory is unavailable, the exception
        // lands in the catch and "" is returned.
        try {
            String PlayerPath = mContext.getExternalCacheDir().toString();
            if (!TextUtils.isEmpty(Path)){
                PlayerPath += Path;
            }
            File fPlayer = new File(PlayerPath);
            if (!fPlayer.exists()) {
                // The mkdirs result is ignored, so the path is returned even when creation failed.
                fPlayer.mkdirs();
            }
            return fPlayer.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获得app的外部文件的根目录
     * 也就是   /Android/data/packagename/files/
     * @param Path 需要在文件目录后加什么目标
     */
    public static String getAppRootPath(String Path){
        // The root folder constant plus Path is passed as the type argument of
        // getExternalFilesDir, which resolves it as nested folders under the files directory, for
        // example files/<root>/log for "/log". Returns "" when external storage gives no
        // directory.
        String PlayerPath = App_Path_Root;
        if (Path != null) PlayerPath += Path;

        File fPlayer = mContext.getExternalFilesDir(PlayerPath);
        if (fPlayer == null) return "";
        if (!fPlayer.exists()) {
            fPlayer.mkdirs();
        }
        return fPlayer.getAbsolutePath();
    }

    /**
     * 获得SD卡文件的根目录
     * @param RootPath 可传null 默认是Movies
     * @param Path 需要在根目录后加什么目标
     */
    public static String getSdRootPath(String RootPath, String Path){
        // Builds public directory + root constant + Path, for example the Movies directory plus
        // root plus "/VideoOpen". The path string is returned whether or not mkdirs succeeds.
        String PlayerPath = App_Path_Root;
        if (Path != null) PlayerPath += Path;
        if (RootPath == null) RootPath = Environment.DIRECTORY_MOVIES;

        PlayerPath = Environment.getExternalStoragePublicDirectory(RootPath).toString() + PlayerPath;
        File fPlayer = new File(PlayerPath);
        if (!fPlayer.exists()) {
            AppLog.log(Log.VERBOSE, "------>创建目录" + PlayerPath);
            fPlayer.mkdirs();
        }
        return PlayerPath;
    }

    /**
     * 获取存放视频的路径（Movies目录）
     */
    public static String getSdVideoPath(){
        return getSdRootPath(Environment.DIRECTORY_MOVIES, App_Path_Video_Open);
    }

    /**
     * 获取存放照片的路径（Pictures目录）
     */
    public static String getSdPicturePath(){
        return getSdRootPath(Environment.DIRECTORY_PICTURES, App_Path_Picture_Open);
    }

    /**
     * 获取缓存图片的路径(根目录)
     * @param Open 是否是公开路径
     */
    public static String getPicturePath(boolean Open){
        // Both variants live under the app's external cache directory; Open only picks the folder
        // name without the leading dot.
        return getAppCachePath(Open ? App_Path_Picture_Open : App_Path_Picture);
    }

    /**
     * 获取存放预览图片的位置
     * @param Open 是否公开存放
     * @param SN 设备编号
     */
    public static String getPicturePreviewPathForSn(boolean Open, String SN){
        // The preview file is named after SN with a .jpg extension, so SN must be a valid file
        // name.
        return getPicturePath(Open) + File.separator + SN + ".jpg";
    }

    /**
     * 获取缓存录像的路径(根目录)
     * @param Open 是否是公开路径
     */
    public static String getVideoPath(boolean Open){
        return getAppCachePath(Open ? App_Path_Video_Open : App_Path_Video);
    }

    /**
     * 存放临时文件的地方
     * @return 缓存路径
     */
    public static String getTemporaryPath(){
        return getAppCachePath(App_Path_Temporary);
    }

    /**
     * 保存结构化数据
     * @param Path 保存文件的路径
     */
    public static void saveText(String Path, String strDate){
        // Creates or truncates the file and writes the string with the platform default charset,
        // which is UTF-8 on Android. The parent folder must already exist. Failures are printed
        // and swallowed, so the caller gets no signal.
        File fPicRecord = new File(Path);
        try {
            Log.e("tag", "-------" + fPicRecord.exists() );
            try (FileOutputStream fout = new FileOutputStream(fPicRecord)) {
                fout.write(strDate.getBytes());
                fout.flush();
            }
            Log.e("tag", "-------ok" );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * 保存bitmap到文件中
     * @param bitmap 图片对象
     * @param FileName 图片文件名
     * @param Gallery 是否将照片放入系统图库
     * @return 保存成功路径
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String FileName, boolean Gallery){
        // Always writes a local JPEG first, into the open picture folder when Gallery is true and
        // the private one otherwise. With Gallery on API 29+, a second copy is written at quality
        // 100 through MediaStore under Pictures plus the root constant. Below API 29 the local
        // file is scanned instead. The local path is returned whether or not either write worked.
        String PlayerPath = AppFileUtil.getPicturePath(Gallery) + File.separator + FileName ;
        saveBitmap(bitmap, PlayerPath);
        // 把文件插入到系统图库
        if (Gallery) {
            if(Build.VERSION.SDK_INT>=29) {
                saveBitmapApi_30(context,bitmap,Environment.DIRECTORY_PICTURES + App_Path_Root,FileName);
            }else {
                refreshMedia(context,PlayerPath);
            }

        }
        return PlayerPath;
    }

    /**
     * 保存bitmap
     * @param bitmap 图片对象
     * @param FileName 图片路径
     * @param isAsync 是否需要异步保存
     * @param isRecycle 在异步保存时，是否需要回收bitmap
     * @return 是否保存成功
     */
    public static boolean saveBitmap(final Bitmap bitmap, final String FileName, boolean isAsync, final boolean isRecycle) {
        // Quality tiers by byte count: for example a 1920x1080 ARGB_8888 bitmap holds 8,294,400
        // bytes, which is above 3 MiB (3,145,728), so it uses 60. An 800x600 one holds 1,920,000
        // bytes, between 1 MiB and 2 MiB, so it uses 80.
        if (bitmap == null || FileName == null) return false;
        // In async mode true is returned at once, before the write happens, and the real result is
        // discarded.
        if (isAsync){
            new Thread(){
                @Override
                public void run() {
                    int Quality = 100;
                    if (bitmap.getByteCount() > (1024*1024*3)) Quality = 60;
                    else if (bitmap.getByteCount() > (1024*1024*2)) Quality = 70;
                    else if (bitmap.getByteCount() > (1024*1024)) Quality = 80;
                    saveBitmap(bitmap, FileName, Quality);
                    AppLog.log("bitmap.getByteCount():" + bitmap.getByteCount());
                    // The bitmap is recycled only after compression finishes, so with isRecycle
                    // the caller must stop using it once this method returns.
                    if (isRecycle) bitmap.recycle();
                    //发出通知保存成功
                    EventBus.getDefault().post("bus_refresh_device_list");
                }
            }.start();
            return true;
        }
        else {
            int Quality = 100;
            if (bitmap.getByteCount() > (1024*1024*3)) Quality = 60;
            else if (bitmap.getByteCount() > (1024*1024*2)) Quality = 70;
            else if (bitmap.getByteCount() > (1024*1024)) Quality = 80;
            return saveBitmap(bitmap, FileName, Quality);
        }
    }

    /**
     * 保存bitmap
     * @param bitmap 图片
     * @param FileName 路径
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String FileName) {
        // Synchronous version with the same tiers; the bitmap must be non-null.
        AppLog.log("----:" + bitmap.getByteCount());
        int Quality = 100;
        if (bitmap.getByteCount() > (1024*1024*3)) Quality = 60;
        else if (bitmap.getByteCount() > (1024*1024*2)) Quality = 70;
        else if (bitmap.getByteCount() > (1024*1024)) Quality = 80;
        return saveBitmap(bitmap, FileName, Quality);
    }
    /**
     * 保存bitmap
     * @param bitmap 图片
     * @param FileName 路径
     * @param Quality 质量(0~100)
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String FileName, int Quality) {
        // Creates or truncates the target file, whose parent folder must exist; a missing folder
        // ends in the FileNotFoundException branch and false. Returns compress's own result.
        File fPicRecord = new File(FileName);
        try (FileOutputStream fout = new FileOutputStream(fPicRecord)) {
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, Quality, fout);

            fout.flush();
            return compressed;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Inserts a pending MediaStore row, streams the JPEG into it, then clears the pending flag.
     * Dates are stored in seconds, hence the divisions by 1000.
     */
    private static boolean saveBitmapApi_30(Context context,Bitmap bitmap, String relativePath, String displayName) {

        Long now = System.currentTimeMillis();

        // Use MediaStore APIs to save bitmap under the given relative path
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        // The one-day expiry lets the system discard the row if it is left pending.
        values.put(MediaStore.Images.Media.DATE_EXPIRES, (now + DateUtils.DAY_IN_MILLIS) / 1000);
        // A pending item stays hidden from other apps until the flag is cleared below.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try (
            OutputStream out = resolver.openOutputStream(uri)) {
            // A false compress is turned into an IOException so it takes the same cleanup path as
            // stream failures.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("Failed to compress");
            }
        } catch (IOException e) {
            // The two-argument delete overload exists only from API 30 (R). On API 29 a failed
            // pending row is left to its expiry time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
               resolver.delete(uri, null);
            }
            return false;
        }

        // Everything went well above, publish it!
        values.clear();
        values.put(MediaStore.Images.Media.IS_PENDING, 0);
        values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
        resolver.update(uri, values, null, null);

        return true;
    }
    /**
     * On API 29+ the file is first copied into MediaStore under Movies/, and a scan broadcast is
     * sent for the new URI. On every version, a legacy scanner connection is also opened to scan
     * the path as video/mp4, unless one is already active.
     */
    public static void refreshVideo(Context context, final String fileName){
        if(Build.VERSION.SDK_INT>=29) {
            File file =  new File(fileName);
            Uri data = insertFileIntoMediaStore(context,file.getName(),fileName);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
            context.sendBroadcast(scanIntent);
        }

        // Only one connection exists at a time, so a call made while a scan is pending skips the
        // legacy scan for its own file.
        if (mScanner == null){
            MediaScannerConnection Scanner = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    // Guards against the field having been cleared after a failed connect.
                    if (mScanner == null) return;
                    mScanner.scanFile(fileName, VIDEO_TYPE);
                }
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // Completions for other paths are ignored, and the connection is kept open for
                    // this file.
                    if (path.equals(fileName)){
                        mScanner.disconnect();
                        mScanner = null;
                    }
                }
            });
            // Stored before connect so the connected callback can find it.
            mScanner = Scanner;
            try {
                Scanner.connect();
            }catch (Exception e){
                e.printStackTrace();
                mScanner = null;
            }
        }
    }

    /**
     * Uses the title as both display name and description, and inserts a video row. It copies the
     * file's bytes into that row with saveFile and returns the new URI, which is null if the
     * insert failed.
     */
    private static Uri insertFileIntoMediaStore( Context context, String title, String fileName) {
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = context.getContentResolver();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Video.Media.DESCRIPTION, title);
        values.put(MediaStore.Video.Media.MIME_TYPE, VIDEO_TYPE);
        if(Build.VERSION.SDK_INT>=29) {
            // The RELATIVE_PATH column exists only from API 29.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        }
        final Uri insertedUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        saveFile(insertedUri,contentResolver,fileName);
        return insertedUri;
    }

    /**
     * 更新系统图库
     * @param context 上下文
     * @param Path 更新的文件路径
     */
    public static void refreshMedia(final Context context, final String Path){
        // Empty paths are ignored. A null MIME type lets the scanner infer the type from the
        // extension. When the scan completes, a scan broadcast carrying the resulting URI is sent.
        if (TextUtils.isEmpty(Path)) return;
        MediaScannerConnection.scanFile(context,
                new String[] { Path }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        context.sendBroadcast(mediaScanIntent);
                    }
                });
    }

    /**
     * 文件转bitmap
     * @param Path 路径
     * @return 图片
     */
    public static Bitmap getFileToBitmap(String Path){
        try {
            // decodeFile returns null for a missing or undecodable file, so callers must handle
            // null either way.
            Bitmap Result = BitmapFactory.decodeFile(Path);
            return Result;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除文件
     * @param filePath 文件路径
     */
    public static void deleteFile(String filePath){
        // A clearHours value of 0 means delete unconditionally.
        deleteFile(filePath, 0);
    }
    public static void deleteFile(String filePath, int clearHours) {
        if(filePath == null) return;
        File fileDelete = new File(filePath);
        deleteFile(fileDelete, clearHours);
    }
    public static void deleteFile(File fileDelete){
        deleteFile(fileDelete, 0);
    }

    /**
     * 删除文件或目录，clearHours为0时直接删除，否则只删除超过该小时数未修改的文件
     * @return 直接删除时返回被删除项的长度，否则返回0
     */
    public static long deleteFile(File fileDelete, int clearHours){
        // The length is read before anything is deleted. It is returned only for an unconditional
        // delete; the age-based paths always return 0.
        if(fileDelete == null) return 0;
        long Result = fileDelete.length();
        try {
            if (fileDelete.isFile()){
                if (clearHours == 0) {
                    fileDelete.delete();
                    return Result;
                } else {
                    long time = System.currentTimeMillis();
                    // The long cast keeps the threshold from overflowing int, for example 1000
                    // hours is 3,600,000,000 ms. With 24 hours, the limit is 86,400,000 ms, so a
                    // file modified 25 hours ago is deleted.
                    if ((time - fileDelete.lastModified()) > ((long)clearHours * 60 * 60 * 1000)) {
                        fileDelete.delete();
                    }
                }
            }
            else if (fileDelete.isDirectory()){
                File[] childFile = fileDelete.listFiles();
                // An empty or unlistable directory returns 0 and is not itself removed, even when
                // clearHours is 0.
                if (childFile == null || childFile.length == 0) {
                    return 0;
                }
                for (File f : childFile) {
                    // Children are processed first because File.delete removes a directory only
                    // once it is empty; their results are not added up.
                    deleteFile(f, clearHours);
                }
                if (clearHours == 0) {
                    fileDelete.delete();
                    return Result;
                }
                long time = System.currentTimeMillis();
                // In the age-based pass, younger children may remain, in which case this delete
                // simply fails.
                if (fileDelete.exists() && (time - fileDelete.lastModified()) > ((long)clearHours * 60 * 60 * 1000)) {
                    fileDelete.delete();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 拷贝文件
     * @param source 源文件路径
     * @param target 目标文件路径
     */
    public static void copyFile(String source, String target){
        // The target is created or overwritten, and both streams are closed by try-with-resources.
        // Copy errors are swallowed inside the stream overload, so this catch only sees open or
        // close failures.
        try (InputStream inputStream = new FileInputStream(source);
             OutputStream outputStream = new FileOutputStream(target)) {
            copyFile(inputStream, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 拷贝文件
     * @param inputStream 输入流
     * @param outputStream 输出流
     */
    public static void copyFile(InputStream inputStream, OutputStream outputStream){
        // Uses a 10 KiB buffer and stops when read returns -1. The streams are not closed here;
        // the caller owns them.
        byte[] buffer = new byte[10 * 1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) > 0){
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    public static void clearCache(){
        // Passing null targets the whole external cache root, which is deleted with its contents;
        // the next getAppCachePath call recreates it.
        deleteFile(new File(getAppCachePath(null)), 0);
    }

    /**
     * 根据有效时长清除当前的过期的文件
     */
    public static long clearCache(int CacheHours){
        // The private picture folder gets ten times the lifetime, for example 24 hours becomes
        // 240. Logs and the "/palyback" folder are cleaned with the base value. The sum reflects
        // deleteFile's return rule.
        long Result = 0;
        try {
            Result += deleteFile(new File(getPicturePath(true)), CacheHours);
            Result += deleteFile(new File(getPicturePath(false)), CacheHours * 10);
            Result += deleteFile(new File(getVideoPath(false)), CacheHours);
            Result += deleteFile(new File(getVideoPath(true)), CacheHours);
            Result += deleteFile(new File(getAppCachePath("/log")), CacheHours);
            Result += deleteFile(new File(getAppCachePath("/palyback")), CacheHours);
        }catch (Exception e){
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * 获取缓存总大小
     */
    public static String getCacheSize(){
        // Sums the same six folders that clearCache(int) cleans, then formats the total.
        long Result = 0;
        try {
            Result += getFileLength(new File(getPicturePath(true)));
            Result += getFileLength(new File(getPicturePath(false)));
            Result += getFileLength(new File(getVideoPath(false)));
            Result += getFileLength(new File(getVideoPath(true)));
            Result += getFileLength(new File(getAppCachePath("/log")));
            Result += getFileLength(new File(getAppCachePath("/palyback")));
        }catch (Exception e){
            e.printStackTrace();
        }
        return byte2FitMemorySize(Result);
    }

    /**
     * The parameter named File shadows the class, which is why the loop writes java.io.File in
     * full. Sizes are summed recursively; anything neither file nor directory counts as 0.
     */
    public static long getFileLength(File File){
        long Result = 0;
        if (File.isFile()){
            Result += File.length();
        }else if (File.isDirectory()){
            for (java.io.File file : File.listFiles()) {
                Result += getFileLength(file);
            }
        }
        return Result;
    }

    /**
     * 将像素数据以JPEG图片的形式保存到指定路径
     * @param filename  文件路径名
     * @param pixels 像素数据
     * @param width  图片宽
     * @param height 图片高
     * @param quality 压缩质量(0~100)
     * @return 是否保存成功
     */
    public static boolean viewCaptureClick(String filename, int[] pixels ,int width, int height,int quality) {
        // pixels must hold width*height ARGB values. A null bitmap yields false. The compress
        // result is not checked, so true means only that no exception was thrown.
        BufferedOutputStream bos =  null;
        try {
            Bitmap bitmap = null;
            bitmap=createMyBitmap(pixels, width, height);
            if (bitmap!=null){
                File targetFile = new File(filename);
                bos =  new BufferedOutputStream(new FileOutputStream(targetFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
                bos.close();
                bitmap.recycle();
                return true;
            } else{
               return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Closes the stream on the failure path, since no try-with-resources is used here.
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * 创建位图的方法
     *
     * @param rgb 像素数据(ARGB)
     * @param width 图片宽
     * @param height 图片高
     * @return 位图，失败时为null
     */
    public static Bitmap createMyBitmap(int rgb[], int width, int height) {
        Bitmap bitmap = null;
        try {
            System.currentTimeMillis();
            // A stride equal to width means rows are packed back to back; an array that is too
            // short throws and gives null.
            bitmap = Bitmap.createBitmap(rgb, 0, width, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            bitmap = null;
            return null;
        }
        return bitmap;
    }
    /**
     * 拷贝文本到剪切板
     *
     * @param context 上下文
     * @param Label   名称
     * @param text    内容
     */
    public static void copyStringClipboard(Context context, String Label, String text) {
        // Does nothing when any argument is null.
        if (text == null || context == null || Label == null) return;
        ClipboardManager manger = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(Label, text);
        manger.setPrimaryClip(clip);
    }

    /**
     * 大小格式化
     *
     * @param Size 文件大小(byte)
     * @return 格式化后的字符串
     */
    private static String byte2FitMemorySize(long Size) {
        // Uses binary thresholds with two decimals in the default locale: for example 1,572,864
        // bytes gives "1.50MB", and 512 gives "512.00B".
        if (Size < 0) {
            return "0kb";
        } else if (Size < 1024) {
            return String.format(Locale.getDefault(), "%.2fB", (double) Size);
        } else if (Size < 1048576) {
            return String.format(Locale.getDefault(), "%.2fKB", (double) Size / 1024);
        } else if (Size < 1073741824) {
            return String.format(Locale.getDefault(), "%.2fMB", (double) Size / 1048576);
        } else {
            return String.format(Locale.getDefault(), "%.2fGB", (double) Size / 1073741824);
        }
    }

    /**
     * Returns silently on a null URI, a null stream or a missing source file. It copies with a 1
     * KiB buffer, and flushes and closes both streams in finally.
     */
    private static void saveFile(Uri uri,ContentResolver contentResolver, String filePath){
        if (uri == null){
            return;
        }
        uri.toString();

        OutputStream os = null;
        InputStream is = null;
        try {
            os = contentResolver.openOutputStream(uri);
            if (os == null){
                return;
            }
            File file = new File(filePath);
            if (!file.exists()){
                return;
            }
            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer))!=-1){
                os.write(buffer,0,len);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os!=null){
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据存储长度转换到文件大小
     *
     * @param length 长度
     * @return 长度B
     */
    public static String getStorageNice_B(long length) {
        // Multiplying by 10 before integer division and dividing by 10.0f at the end keeps one
        // truncated decimal: 1536 bytes gives 15360/1024 = 15, so "1.5KB", and 1500 gives 14, so
        // "1.4KB".
        if (length < 1024) {
            return "" + length + "B";
        } else if (length < 1024 * 1024) {
            return "" + length * 10 / 1024 / 10.0f + "KB";
        } else if (length < 1024 * 1024 * 1024) {
            return "" + length * 10 / 1024 / 1024 / 10.0f + "MB";
        } else {
            return "" + length * 10 / 1024 / 1024 / 1024 / 10.0f + "GB";
        }
    }

    /**
     * 根据存储长度转换到文件大小
     *
     * @param length 长度
     * @return 长度M
     */
    public static String getStorageNice_M(long length) {
        // Same one-decimal scheme, but the input is already in M units, so each branch is one unit
        // higher: 2048 gives "2.0GB".
        if (length < 1024) {
            return "" + length + "M";
        } else if (length < 1024 * 1024) {
            return "" + length * 10 / 1024 / 10.0f + "GB";
        } else if (length < 1024 * 1024 * 1024) {
            return "" + length * 10 / 1024 / 1024 / 10.0f + "TB";
        } else {
            return "" + length * 10 / 1024 / 1024 / 1024 / 10.0f + "PB";
        }
    }

    /**
     * 分享文件
     * @param context 上下文
     * @param path 文件路径
     * @param mimeType 文件的mimeType
     * @return 是否分享成功
     */
    public static boolean shareFile(Context context,String path,String mimeType){
        File file = new File(path);
        if (file.exists()){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Uri uri;
            if(Build.VERSION.SDK_INT>=24){

                uri = FileProvider.getUriForFile(context,"com.quavorio.android.fileProvider",file);
            }else {
                uri = Uri.fromFile(file);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
            shareIntent.setType(mimeType);
            context.startActivity(Intent.createChooser(shareIntent,context.getString(R.string.text_share)));
            return true;
        }else {
            return false;
        }
    }



}
