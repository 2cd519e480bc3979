/*
 * Connects the decoder to the viewfinder: points arrive on the decoding thread, and
 * CameraPreviewView adds them under its own lock and asks for a redraw, so no thread switch is
 * needed here.
 */
package view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import com.app.shell.scanner.view.CameraPreviewView;

// Hands the points the decoder found to the viewfinder.
public final class ViewfinderResultPointCallback implements ResultPointCallback {
    public final CameraPreviewView previewView;

    public ViewfinderResultPointCallback(CameraPreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        previewView.addPossibleResultPoint(point);
    }
}
