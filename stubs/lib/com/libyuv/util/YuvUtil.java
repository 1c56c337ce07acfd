/*
 * Replacement for YuvUtil of the libyuv Java wrapper (a native library, not served), in plain Java:
 * NV21 to I420, I420 to NV12, I420 rotation by 0/90/180/270 degrees clockwise, scaling (mode 0
 * nearest, otherwise bilinear) and horizontal mirroring. I420 planes are Y, then U and V at half
 * width and height, rounded up.
 */
package com.libyuv.util;

public class YuvUtil {

    public static byte[] yuvNV21_yuvI420(byte[] nv21, int width, int height) {
        int ySize = width * height;
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        byte[] i420 = new byte[ySize + 2 * cw * ch];
        System.arraycopy(nv21, 0, i420, 0, ySize);
        for (int i = 0; i < cw * ch; i++) {
            i420[ySize + i] = nv21[ySize + 2 * i + 1];
            i420[ySize + cw * ch + i] = nv21[ySize + 2 * i];
        }
        return i420;
    }

    public static void yuvI420_yuvNV12(byte[] i420, byte[] nv12, int width, int height) {
        int ySize = width * height;
        int chromaSize = ((width + 1) / 2) * ((height + 1) / 2);
        System.arraycopy(i420, 0, nv12, 0, ySize);
        for (int i = 0; i < chromaSize; i++) {
            nv12[ySize + 2 * i] = i420[ySize + i];
            nv12[ySize + 2 * i + 1] = i420[ySize + chromaSize + i];
        }
    }

    /** dst holds the rotated frame, height x width for 90 and 270 degrees. */
    public static void rotateYuv420(byte[] src, int width, int height, byte[] dst, int degree) {
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        int ySize = width * height;
        rotatePlane(src, 0, width, height, dst, 0, degree);
        rotatePlane(src, ySize, cw, ch, dst, ySize, degree);
        rotatePlane(src, ySize + cw * ch, cw, ch, dst, ySize + cw * ch, degree);
    }

    /**
     * Here mode 0 picks the nearest pixel and every other value blends bilinearly, whereas
     * libyuv's own filter modes are 0 none, 1 linear, 2 bilinear and 3 box.
     */
    public static void yuvScale(byte[] src, byte[] dst, int width, int height, int dstWidth, int dstHeight, int mode) {
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        int dcw = (dstWidth + 1) / 2;
        int dch = (dstHeight + 1) / 2;
        int ySize = width * height;
        int dySize = dstWidth * dstHeight;
        scalePlane(src, 0, width, height, dst, 0, dstWidth, dstHeight, mode);
        scalePlane(src, ySize, cw, ch, dst, dySize, dcw, dch, mode);
        scalePlane(src, ySize + cw * ch, cw, ch, dst, dySize + dcw * dch, dcw, dch, mode);
    }

    public static void mirrorI420(byte[] src, int width, int height, byte[] dst) {
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        int ySize = width * height;
        mirrorPlane(src, 0, width, height, dst);
        mirrorPlane(src, ySize, cw, ch, dst);
        mirrorPlane(src, ySize + cw * ch, cw, ch, dst);
    }

    private static void rotatePlane(byte[] src, int off, int w, int h, byte[] dst, int dstOff, int degree) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int target;
                switch (degree) {
                    case 90:
                        target = x * h + (h - 1 - y);
                        break;
                    case 180:
                        target = (h - 1 - y) * w + (w - 1 - x);
                        break;
                    case 270:
                        target = (w - 1 - x) * h + y;
                        break;
                    default:
                        target = y * w + x;
                }
                dst[dstOff + target] = src[off + y * w + x];
            }
        }
    }

    private static void scalePlane(byte[] src, int off, int w, int h, byte[] dst, int dstOff, int dw, int dh, int mode) {
        float sx = (float) w / dw;
        float sy = (float) h / dh;
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                int value;
                if (mode == 0) {
                    value = src[off + Math.min(h - 1, (int) (y * sy)) * w + Math.min(w - 1, (int) (x * sx))] & 0xFF;
                } else {
                    float fx = Math.max(0f, (x + 0.5f) * sx - 0.5f);
                    float fy = Math.max(0f, (y + 0.5f) * sy - 0.5f);
                    int x0 = Math.min(w - 1, (int) fx);
                    int y0 = Math.min(h - 1, (int) fy);
                    int x1 = Math.min(w - 1, x0 + 1);
                    int y1 = Math.min(h - 1, y0 + 1);
                    float ax = fx - x0;
                    float ay = fy - y0;
                    float top = (src[off + y0 * w + x0] & 0xFF) * (1 - ax) + (src[off + y0 * w + x1] & 0xFF) * ax;
                    float bottom = (src[off + y1 * w + x0] & 0xFF) * (1 - ax) + (src[off + y1 * w + x1] & 0xFF) * ax;
                    value = Math.round(top * (1 - ay) + bottom * ay);
                }
                dst[dstOff + y * dw + x] = (byte) value;
            }
        }
    }

    private static void mirrorPlane(byte[] src, int off, int w, int h, byte[] dst) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[off + y * w + x] = src[off + y * w + (w - 1 - x)];
            }
        }
    }
}
