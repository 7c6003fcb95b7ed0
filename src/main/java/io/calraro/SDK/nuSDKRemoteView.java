package io.calraro.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.NotificationService;

/**
 * Shows frames through a bitmap it owns. Most steps swallow their exceptions, so a failed step
 * leaves the previous state on screen instead of throwing.
 */
public final class nuSDKRemoteView extends ImageView {

    public nuSDKRemoteView(Context context) {

        super(context);
        initDefaults();
    }

    public nuSDKRemoteView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initDefaults();
    }

    public nuSDKRemoteView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    public nuSDKRemoteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
        initDefaults();
    }

    final Canvas canvas = new Canvas();

    final Paint paint = new Paint();
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Runs after all field initializers, so bitmap and canvas already exist here. Each group has
     * its own try, so a failure in one still lets the later groups run.
     */
    private final void initDefaults() {

        try {

            super.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } catch (Exception ignored) {

        }

        try {

            super.setLayerType(View.LAYER_TYPE_HARDWARE, this.paint);
            this.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } catch (Exception ignored) {

        }

        try {
            this.setBackground(null);
            this.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            this.setScaleType(ScaleType.FIT_CENTER);

            this.setWillNotDraw(true);
            this.setAdjustViewBounds(true);

            this.setFocusable(false);

            this.canvas.setBitmap(this.bitmap);
            this.paint.setAntiAlias(false);
            this.paint.setDither(false);

            this.setImageBitmap(this.bitmap);
        } catch (Exception ignored) {

        }
    }

    /**
     * getLayoutParams() is null until the view has a parent. The exception is swallowed before
     * viewWidth or viewHeight change, so showView keeps the old size. Editing the params fields
     * does not relayout by itself; with post false the caller must request layout.
     */
    public final void initView(final int width, final int height, final boolean post) {

        try {
            this.getLayoutParams().width = width;
            this.viewWidth = width;

            this.getLayoutParams().height = height;
            this.viewHeight = height;

            this.setBackground(null);
            this.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            this.setScaleType(ScaleType.FIT_CENTER);

            this.setWillNotDraw(true);
            this.setAdjustViewBounds(true);
            this.setFocusable(false);

            if (!post) return;

            this.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        nuSDKRemoteView.this.requestLayout();
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    private final void applySizeAndScale(final int width, final int height, final float s) {

        try {

            this.getLayoutParams().width = width;
            this.getLayoutParams().height = height;

            this.setScaleX(s);
            this.setScaleY(s);

            this.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        nuSDKRemoteView.this.requestLayout();
                    } catch (Exception ignored) {

                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Runs a three-stage resize, one stage per call: 0 is half size, 1 is full size, 2 is full
     * size scaled, then it returns to 0. Without positive image dimensions it returns process
     * unchanged, so the caller retries the same stage.
     */
    public final int resizeView(final int width, final int height, final int process) {

        if (this.imageWidth <= 0 || this.imageHeight <= 0) return process;
        switch (process) {

            case 0:
                this.applySizeAndScale(width / 2, height / 2, 1.0f);
                return process + 1;
            case 1:
                this.applySizeAndScale(width, height, 1.0f);
                return process + 1;
            case 2:
                // s * s1 reduces to height / width. For example, 1080 x 720 gives a scale of about
                // 0.667 whatever imageWidth is.
                float s1 = (width * 1.0f) / this.imageWidth;
                float s = height / (s1 * width);

                this.applySizeAndScale(width, height, s * s1);
            // Stage 2 falls through here and restarts at 0; unknown stages also return 0.
            default:
                return 0;
        }
    }

    public final void hideView() {

        // Zero size and zero scale; showView undoes both.
        this.applySizeAndScale(0, 0, 0.0f);
    }

    public final void showView() {

        // Restores the size recorded by initView; both values are 0 if initView never succeeded.
        this.applySizeAndScale(this.viewWidth, this.viewHeight, 1.0f);
    }

    int imageWidth = NotificationService.nGetImageWidth();
    int imageHeight = NotificationService.nGetImageHeight();

    /**
     * Sized during construction from the size the service reports. Bitmap.createBitmap throws when
     * either dimension is not positive.
     */
    Bitmap bitmap = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);

    public final int nGetImageWidth() {

        return this.imageWidth;
    }

    public final int nGetImageHeight() {

        return this.imageHeight;
    }

    /**
     * Reallocates only when the size changes, so a repeated call with the same size keeps the
     * current frame. Sizes must be positive, and the createBitmap exception is not caught here.
     */
    public final void SetImageWidthHeight(int imageWidth, int imageHeight) {

        if (imageWidth != this.imageWidth || imageHeight != this.imageHeight) {

            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;

            this.bitmap = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(this.bitmap);

            this.setImageBitmap(this.bitmap);
        }
    }

    /**
     * Replaces the shown frame with a blank bitmap of the current size.
     */
    public final void resetView() {

        try {

            this.bitmap = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(this.bitmap);

            this.setImageBitmap(this.bitmap);

            this.postInvalidate();
        } catch (Exception ignored) {

        }
    }

    public final void DrawBitmap(byte[] buffer) {

        try {

            // decodeByteArray returns null for undecodable data. The exception that follows is
            // swallowed and the frame is dropped; a null buffer is dropped the same way.
            final Bitmap frame = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

            if (frame.getWidth() != this.imageWidth || frame.getHeight() != this.imageHeight) {
                this.imageWidth = frame.getWidth();
                this.imageHeight = frame.getHeight();

                this.bitmap = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
                this.canvas.setBitmap(this.bitmap);

                this.setImageBitmap(this.bitmap);

                this.postInvalidate();
            }

            // The decoded frame is painted through this shader into the bitmap bound to canvas,
            // with corners rounded to a 20 px radius.
            this.paint.setShader(new BitmapShader(frame, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

            this.canvas.drawRoundRect(0, 0, this.imageWidth, this.imageHeight, 20.0f, 20.0f, this.paint);

            this.postInvalidate();
        } catch (OutOfMemoryError ignored) {

            // Drops the frame and only requests a collection.
            System.gc();
        } catch (Exception ignored) {


        }
    }
}
