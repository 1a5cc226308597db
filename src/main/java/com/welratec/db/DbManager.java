/*
 * Copies the app's database file to a path the caller gives, through a process-wide singleton that
 * keeps only the application context. Nothing is written when the database does not exist. Any I/O
 * failure is logged rather than thrown, so callers get no sign of it.
 */
package com.welratec.db;

import android.content.Context;

import com.welratec.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库管理：将应用数据库导出到文件
 */
public class DbManager {

	private static final String DB_NAME = "caoteng.db";

	private static DbManager instance;

	private final Context context;

	private DbManager(Context context) {
		// Keeping the application context stops the singleton from holding an Activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized DbManager getInstance(Context context) {
		if (instance == null) {
			instance = new DbManager(context);
		}
		return instance;
	}

	/** 将数据库复制到path；数据库不存在时不写 */
	public void writeDB2File(String path) {
		File db = context.getDatabasePath(DB_NAME);
		if (!db.exists()) {
			return;
		}
		try (InputStream in = new FileInputStream(db); OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			LogUtils.e("writeDB2File", e);
		}
	}
}
