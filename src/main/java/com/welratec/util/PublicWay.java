/*
 * Global static holders: a number set to 9 and a shared activity list.
 */
package com.welratec.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 9;

	public static List<Activity> activityList = new ArrayList<Activity>();
}
