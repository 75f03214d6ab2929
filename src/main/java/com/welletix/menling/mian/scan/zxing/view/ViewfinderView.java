/*
 * Draws the scanning overlay over the camera preview: it dims everything outside the framing
 * rectangle taken from the CameraManager, then either shows a result bitmap inside it or draws
 * corner marks, a laser line stepping down the frame and the decoder's candidate points. Points
 * come in through addPossibleResultPoint, possibly on the decoding thread, and onDraw hands them
 * off by swapping in a fresh list and keeping the old one for one more frame as faded dots. While
 * no result bitmap is set, each draw schedules a redraw of the frame area about 10 ms later, which
 * keeps the laser moving.
 */
package com.welletix.menling.mian.scan.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.welletix.menling.R;
import com.welletix.menling.mian.scan.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码界面
 *
 */
public final class ViewfinderView extends View {

    private CameraManager cameraManager;
    private Paint paint;
    private Bitmap resultBitmap;//扫到的二维码转bmp
    private final int maskColor;//阴影区颜色
    private final int resultColor;//返回时的阴影区
    private final int resultPointColor;//点的颜色
    /**
     * Captured once, on the first laser draw; a later change to the framing rect does not move
     * this wrap limit.
     */
    private int frameBottom;//扫描区最大Y值
    private List<ResultPoint> possibleResultPoints; //本帧的备选点
    private List<ResultPoint> lastPossibleResultPoints;//上一帧的备选点
    /**
     * Cleared after the first laser draw so scanLineY and frameBottom are seeded from the frame
     * only once.
     */
    boolean firstFrame = true;
    private int cornerInset;//四角图片左上右下的偏移量
    /**
     * Static, yet reassigned by every constructor from that context's display density.
     */
    private static int laserInset;//扫描线左右的缩进量
    /**
     * Top edge of the laser in canvas pixels; it advances 10 px per draw.
     */
    private int scanLineY;
    /**
     * Static like laserInset; the laser's thickness, 3 dp converted to pixels.
     */
    private static int laserHeight;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 0 dp converts to (int)(0 + 0.5) = 0 px, so the corner bitmaps sit flush against the
        // frame edges.
        cornerInset = dpToPx(context, 0);
        // At density 2.0, 20 dp becomes (int)(40 + 0.5) = 40 px on each side of the laser.
        laserInset = dpToPx(context, 20);
        laserHeight = dpToPx(context, 3);
        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        // The capacity is only a starting size; addPossibleResultPoint trims so the list holds at
        // most 20 entries after each add.
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        // Null means there is no previous frame's point set to draw faded.
        lastPossibleResultPoints = null;
    }

    /**
     * onDraw draws nothing until this is set to a manager whose framing rect is non-null.
     */
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        // Points are later offset by frame.left and frame.top, so they are drawn relative to this
        // rectangle.
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four strips: top, left, right and bottom. Because the right and bottom strips start at
        // frame.right + 1 and frame.bottom + 1, the frame's right and bottom edge pixels stay
        // undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {//如果返回有图片，就显示图片
            paint.setAlpha(160);//设置透明度
            // A null source rect scales the whole bitmap to fill the frame, at alpha 160 of 255.
            canvas.drawBitmap(resultBitmap, null, frame, paint);//图片，原图，目标，属性
        } else {
            // 仅绘画当前区角
            paint.setColor(Color.WHITE);
            paint.setAlpha(0xFF);

            Resources mResources = getResources();
            // The four corner bitmaps are decoded on every draw and recycled right after drawing,
            // so none is held between frames.
            Bitmap topLeft = BitmapFactory.decodeResource(mResources,
                    R.drawable.scan_corner_top_left);
            Bitmap topRight = BitmapFactory.decodeResource(mResources,
                    R.drawable.scan_corner_top_right);
            Bitmap bottomLeft = BitmapFactory.decodeResource(mResources,
                    R.drawable.scan_corner_bottom_left);
            Bitmap bottomRight = BitmapFactory.decodeResource(mResources,
                    R.drawable.scan_corner_bottom_right);
            canvas.drawBitmap(topLeft, frame.left + cornerInset, frame.top
                    + cornerInset, paint);
            canvas.drawBitmap(topRight,
                    frame.right - cornerInset - topRight.getWidth(), frame.top
                            + cornerInset, paint);
            // The +2 puts the bottom corners 2 px lower than flush. Example: frame.bottom 800,
            // bitmap height 40, inset 0 gives y = 762, so the bitmap covers rows 762 to 801.
            canvas.drawBitmap(bottomLeft, frame.left + cornerInset, frame.bottom
                    - cornerInset - bottomLeft.getHeight() + 2, paint);
            canvas.drawBitmap(bottomRight, frame.right - cornerInset
                    - bottomRight.getWidth(), frame.bottom - cornerInset
                    - bottomRight.getHeight() + 2, paint);

            // Frees the pixel memory at once; these bitmaps must not be drawn after this point.
            topLeft.recycle();
            topRight.recycle();
            bottomLeft.recycle();
            bottomRight.recycle();

            // 可移动扫描线.
            if (firstFrame) {
                firstFrame = false;
                scanLineY = frame.top;
                frameBottom = frame.bottom;
            }
            // Example: with frame.top 200 and frameBottom 800 the line is drawn at 210, 220, up to
            // 790; on reaching 800 it goes back to 200, giving 60 draws per sweep.
            scanLineY += 10;
            // The wrap test uses the stored frameBottom, but the reset uses the current frame.top.
            if (scanLineY >= frameBottom) {
                scanLineY = frame.top;
            }
            // The laser rect spans the frame width less laserInset on each side and is laserHeight
            // tall, starting at scanLineY.
            Rect laserRect = new Rect();
            laserRect.left = frame.left + laserInset;
            laserRect.right = frame.right - laserInset;
            laserRect.top = scanLineY;
            laserRect.bottom = scanLineY + laserHeight;
            // A null source rect stretches the whole laser drawable to laserRect.
            canvas.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.scan_laser)).getBitmap(), null, laserRect, paint);

            // 本帧的备选点画大点, 上一帧的备选点画半透明小点.

            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            // An empty list means no new points since the last draw; clearing
            // lastPossibleResultPoints makes the faded dots vanish after one such frame.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // The swap comes before drawing, so points added during this draw land in the new
                // list for the next frame, and this list becomes next frame's faded set.
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(resultPointColor);
                // The decode thread adds to the list under its lock, so it is iterated under it.
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        // Fresh points get a 6 px radius, offset from the frame's top-left corner.
                        canvas.drawCircle(frame.left + point.getX(), frame.top
                                + point.getY(), 6.0f, paint);
                    }
                }
            }
            // currentLast was read before the swap, so it holds the previous draw's points, drawn
            // at half alpha (127 of 255) with a 3 px radius.
            if (currentLast != null) {   //上一帧的点画成小点
                paint.setAlpha(127);
                paint.setColor(resultPointColor);
                synchronized (currentLast) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top
                                + point.getY(), 3.0f, paint);
                    }
                }
            }

            // 每10ms接受一次重绘请求,只重绘扫描框内内容.
            postInvalidateDelayed(10, frame.left, frame.top, frame.right,
                    frame.bottom);
        }
    }


    /**
     * Clears the field before recycling, so onDraw never sees a recycled bitmap. The invalidate
     * restarts the mask-and-laser drawing, whose self-scheduled redraws are not posted while a
     * bitmap is shown.
     */
    public void clearResultBitmap() {
        Bitmap barcode = resultBitmap;
        resultBitmap = null;
        if (barcode != null) {
            barcode.recycle();
        }
        invalidate();
    }


    /**
     * Locks the list object itself, the same monitor onDraw holds while iterating it. The field is
     * read once so the add and the trim act on the same list even if onDraw swaps it meanwhile.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Past 20 entries the oldest size - 10 are dropped: adding the 21st entry removes 11
            // and leaves the newest 10.
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
    }

    /**
     * Rounds half up for positive values: at density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
