package com.welratec.view;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Holds the pictures picked for a post or complaint, and how many may be picked.
 */
public class Bimp {
	public static int max = 0;
	public static ArrayList<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();
}
