package com.welratec.library.materialshowcaseview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The overlay that highlights a target view, as the showcase listener and animation interfaces
 * name it.
 */
public class MaterialShowcaseView extends FrameLayout {

    public MaterialShowcaseView(Context context) {
        super(context);
    }
}
