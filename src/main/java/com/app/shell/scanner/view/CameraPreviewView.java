/*
 * Draws from the framing rect of CameraManager.instance, so nothing shows until a manager exists
 * and has read the screen size. Points come in from the decoding thread through
 * addPossibleResultPoint. Each one is drawn on the next redraw and then cleared, so it shows only
 * once.
 */
package com.app.shell.scanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import camera.CameraManager;

// The viewfinder over the camera preview: a dimmed mask around the scan area and the points found.
public final class CameraPreviewView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<ResultPoint> possibleResultPoints = new ArrayList<>();

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // The lock is needed because points are added off the UI thread while onDraw iterates the
        // same list; postInvalidate is the redraw request that may be called from any thread.
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.instance == null ? null : CameraManager.instance.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Four rectangles tile the area outside the frame (above, left, right, below); the 0x60
        // alpha darkens the preview without hiding it.
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Point coordinates are relative to the frame, hence the offset by its left and
                // top.
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, paint);
            }
            possibleResultPoints.clear();
        }
    }
}
