package com.welratec.atyservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Reads what the service screens show, and does what a user does on them. */
final class Screens {

    private Screens() {
    }

    /** The rows an adapter view shows, each as its views' texts joined by " | " (rows with no text left out). */
    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String text = texts(row(list, i));
            if (!text.isEmpty())
                rows.add(text);
        }
        return rows;
    }

    /** The view of the first row whose texts contain the given text. */
    static View rowWith(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(text))
                return row;
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty())
                    out.append(out.length() == 0 ? "" : " | ").append(text);
            }
        return out.toString();
    }

    /** The text of the last toast that ToastUtil showed, or "". */
    static String toast() {
        if (ShadowToast.getLatestToast() == null)
            return "";
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    /** Waits for the activity to start another one, and gives its intent. */
    static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A pull-up (from the end) on a pull-to-refresh view that is laid out. */
    static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        float end = 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (y + end) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, end, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, end, 0));
    }

    /** Picks pictures as the image selector does: the screen gets its result for request 1002. */
    static void pickPictures(Activity activity, int count) throws Exception {
        File[] files = new File[count];
        for (int i = 0; i < count; i++)
            files[i] = picture(File.createTempFile("pic" + i, ".png"), i);
        pickPictures(activity, files);
    }

    static void pickPictures(Activity activity, File... files) {
        activity.findViewById(R.id.button).performClick();
        Intent picker = next(activity);
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files)
            paths.add(file.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** Writes a small picture, told apart by its last byte. */
    static File picture(File file, int mark) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) mark});
        }
        return file;
    }
}
