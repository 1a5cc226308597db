/*
 * Copies the app database to a file off the main thread: doInBackground resolves a cache directory
 * under /caoteng/bicycle/db/, appends caoteng.db, and passes the full path to
 * DbManager.writeDB2File.
 */
package com.welratec.db;

import android.content.Context;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 将db写入到文件
 */
public class WriteDbAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public WriteDbAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String path = StorageUtils.getOwnCacheDirectory(context, "/caoteng/bicycle/db/", true).getAbsolutePath();
        String fileName = "caoteng"+ ".db";
        path=path+ File.separator+fileName;
        DbManager.getInstance(context).writeDB2File(path);
        return null;
    }
}
