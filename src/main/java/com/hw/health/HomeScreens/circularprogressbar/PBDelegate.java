/*
 * Contract that a circular progress drawable delegates drawing, starting, stopping and progressive
 * stopping to.
 */
package com.hw.health.HomeScreens.circularprogressbar;

import android.graphics.Canvas;
import android.graphics.Paint;

interface PBDelegate {

    void draw(Canvas canvas, Paint paint);
    void start();
    void progressiveStop(CircularProgressDrawable.OnEndListener onEndListener);
    void stop();
}
