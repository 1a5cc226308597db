/*
 * Builds a 750x1334 share image. It fills a white canvas, encodes each QR code from the bean to
 * its own bitmap and draws it at its left/top, then draws each text line at its x/y with its color
 * and size. Texts are drawn after the codes, so they lie on top where the two overlap. An encoding
 * error or a bad size yields null.
 */
package com.welratec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welratec.bean.ShareBitmapBean;

/**
 * 生成分享图片：在750x1334的白底画布上按位置画出二维码和文字
 */
public class ShareBitmapUtil2 {

	private static final int WIDTH = 750;
	private static final int HEIGHT = 1334;

	public ShareBitmapUtil2(Context context) {
	}

	/** 生成失败时返回null */
	public Bitmap drawQRCode(ShareBitmapBean bean) {
		try {
			Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			for (ShareBitmapBean.QRCodeBean qr : bean.getQrCodeList()) {
				canvas.drawBitmap(encode(qr.content, qr.width, qr.height), qr.left, qr.top, null);
			}
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			for (ShareBitmapBean.TextBean text : bean.getTextList()) {
				paint.setColor(text.color);
				paint.setTextSize(text.textSize);
				// A null text is drawn as an empty string, so drawText is never given null.
				canvas.drawText(text.text == null ? "" : text.text, text.x, text.y, paint);
			}
			return bitmap;
		} catch (WriterException | IllegalArgumentException e) {
			LogUtils.e("drawQRCode", e);
			return null;
		}
	}

	private Bitmap encode(String content, int width, int height) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// BitMatrix is indexed (x, y) but the pixel array is row-major; e.g. x=3, y=2 with
				// width 200 goes to index 403.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
