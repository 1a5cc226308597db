package com.welratec.library.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welratec.library.materialshowcaseview.target.Target;

/**
 * The interface for making focus shape, add your new shape class implement this interface
 */
public interface Shape {
    void draw(Canvas canvas, Paint paint, int x, int y, int padding);

    void updateTarget(Target target);

    int getWidth();

    int getHeight();
}
