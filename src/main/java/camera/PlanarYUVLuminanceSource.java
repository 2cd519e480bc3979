/*
 * Reads luminance straight from the frame bytes, because the first dataWidth*dataHeight bytes of a
 * planar YUV frame are the Y plane; the chroma bytes after it are never touched. Every row is
 * shifted by top and left to crop to the scan area.
 */
package camera;

import com.google.zxing.LuminanceSource;

// The Y plane of a YUV preview frame, cropped to the scan area.
public final class PlanarYUVLuminanceSource extends LuminanceSource {
    public final byte[] yuvData;
    public final int dataWidth;
    public final int dataHeight;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // A buffer passed in by the caller is reused when it is long enough; otherwise a new one
        // is allocated and returned.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at byte (y+top)*dataWidth+left; with dataWidth 640, top 60 and left 80, row
        // 0 starts at byte 38480.
        System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }
}
