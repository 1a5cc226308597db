package com.welratec.atyface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.welratec.event.LoopHappyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the face-registration screen of the device's face-recognition SDK, which cannot be
 * had here. It accepts a photo that decodes to a picture (no face detection), posts the answer as
 * a LoopHappyEvent, as the SDK screen does, and closes with RESULT_OK.
 */
public class FaceRegisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imagePath = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("imagePath");
        Bitmap bitmap = imagePath == null ? null : FaceApplication.decodeImage(imagePath);
        EventBus.getDefault().post(new LoopHappyEvent(bitmap != null));
        setResult(RESULT_OK);
        finish();
    }
}
