/*
 * Appends timestamped debug log entries to files in a fixed folder on external storage, and only
 * while LogUtils.isDebug is set. The two public write overloads each build one line, either
 * Base64-encoding the value or keeping it as plain text. They pass the bytes to a private writer,
 * which gets the target file from getOwnCacheFile and appends to it. The storage checks run again
 * on every write, so a missing mount or permission shows a toast instead of writing.
 */
package com.welratec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description 文件日志工具类
 * @packageName com.welratec.util
 */
public class FileLogUtil {

    /**
     * Shared by every write call on the single instance; it stamps each entry with local time,
     * with two spaces between the date and the time.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
    private static FileLogUtil instance;

    public static FileLogUtil getInstance() {
        if(instance == null) {
            synchronized (FileLogUtil.class) {
                if(instance == null) {
                    instance = new FileLogUtil();
                }
            }
        }
        return instance;
    }

    private FileLogUtil() {

    };

    public void write(Context context, String key, String value) {
        if(LogUtils.isDebug) {
            StringBuffer buf = new StringBuffer(format.format(new Date()));
            // Example: value "ab" encodes to "YWI=", and Base64.DEFAULT adds its own line break,
            // so with the newline added below the entry ends in a blank line.
            buf.append(" : ").append(new String(Base64.encode(value.getBytes(),Base64.DEFAULT)));
            buf.append("\n");
            write(context,key,buf.toString().getBytes());
        }
    }

    /**
     * The boolean is never read; it only selects this overload, which writes the value as plain
     * text instead of Base64.
     */
    public void write(Context context,String key,String value,boolean b){
        if(LogUtils.isDebug) {
            StringBuffer buf = new StringBuffer(format.format(new Date()));
            buf.append(" : ").append(value);
            buf.append("\n");
            write(context, key, buf.toString().getBytes());
        }
    }

    private void write(Context context, String key, byte[] value) {
        if(LogUtils.isDebug) {
            // The key becomes the file name inside the log folder, e.g. key "net.txt" targets
            // caoteng/bicycle/log/net.txt under external storage; a null result means storage was
            // not usable.
            File f = getOwnCacheFile(context, "/caoteng/bicycle/log/"+key, true);
            FileOutputStream fos = null;
            if(f == null) {
                ToastUtil.showToast("Log抓取失败，创建log文件失败");
                return;
            }
            try {
                // Append mode keeps earlier entries; any failure is printed and that entry is
                // dropped.
                fos = new FileOutputStream(f, true);
                fos.write(value);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    /**
     * 获取储存卡的缓存目录
     *
     * @param context        上下文
     * @param cacheDir       存储目录
     * @param preferExternal 是否优先存储到扩展卡
     * @return 如果扩展卡已经mount并且具有读写权限 则返回扩展卡存储路径，否则返回内部存储路径
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir, boolean preferExternal) {
        File appCacheDir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        // Falls back to the app's internal cache root, not a subfolder named cacheDir, when
        // external storage was not chosen or the folder cannot be created.
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * 获取储存卡上的文件
     *
     * @param context        上下文
     * @param fileDir        文件路径
     * @param preferExternal 是否优先存储到扩展卡
     * @return 如果扩展卡已经mount并且具有读写权限 则返回扩展卡上的文件（并创建其父文件夹），否则提示并返回null
     */
    public static File getOwnCacheFile(Context context, String fileDir, boolean preferExternal) {
        File appFile = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context)) {
            appFile = new File(Environment.getExternalStorageDirectory(), fileDir);
            // Creates the log folder so that the append-mode open can create the file itself.
            appFile.getParentFile().mkdirs();
        } else {
            ToastUtil.showToast("Log抓取失败，请给予内存卡读写权限");
        }
        return appFile;
    }

    /**
     * 检查程序是否具有SDCard的写权限，没有WIFI权限时给出提示
     *
     * @param context 上下文
     * @return 拥有SDCard的写权限返回true，否则false
     */
    private static boolean hasExternalStoragePermission(Context context) {
        // Only the write-storage result decides the return value; the Wi-Fi check just shows a
        // toast.
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToast("没有WIFI权限");
        }

        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
