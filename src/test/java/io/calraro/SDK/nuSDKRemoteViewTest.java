/*
 * Checks, under Robolectric, how nuSDKRemoteView sizes, shows and fills the bitmap it displays.
 * Each test gets a fresh view built after the shared service state is cleared, so no frame size
 * leaks from one test into the next. The helpers read back the shown bitmap, encode solid-colour
 * PNG frames for DrawBitmap, and fetch the FrameLayout parameters the view gets once it is added
 * to a parent.
 */
package io.calraro.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class nuSDKRemoteViewTest {

    private nuSDKRemoteView view;

    @Before
    public void fromLayout() {

        // Must come before the view is built, because a new view's frame size follows the service
        // state.
        nuSDKService.disconnect();
        this.view = new nuSDKRemoteView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
    }

    private Bitmap shown() {

        // Fetched anew on each call, so checks made after a resize see the replacement bitmap.
        return ((BitmapDrawable) this.view.getDrawable()).getBitmap();
    }

    private static byte[] png(int width, int height, int color) {

        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private FrameLayout.LayoutParams params() {

        // This is null until the view is added to a FrameLayout.
        return (FrameLayout.LayoutParams) this.view.getLayoutParams();
    }

    @Test
    public void showsBlankFrameOfServiceSize() {

        assertEquals(640, shown().getWidth());
        assertEquals(480, shown().getHeight());
        // A pixel value of 0 is fully transparent, so the default frame starts blank.
        assertEquals(0, shown().getPixel(320, 240));
    }

    @Test
    public void initViewSizesOnlyInsideParent() {

        // Sizes given before the view has a parent are expected not to reach its layout when it is
        // shown.
        this.view.initView(300, 200, false);
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(this.view);
        this.view.showView();
        assertEquals(0, params().width);

        this.view.initView(300, 200, true);
        this.view.hideView();
        assertEquals(0, params().height);
        assertEquals(0.0f, this.view.getScaleX(), 0.0f);

        this.view.showView();
        assertEquals(300, params().width);
        assertEquals(200, params().height);
        assertEquals(1.0f, this.view.getScaleY(), 0.0f);
    }

    @Test
    public void resizeViewRunsItsStages() {

        new FrameLayout(RuntimeEnvironment.getApplication()).addView(this.view);

        // Each stage returns the next one: stage 0 sets the width to 1080/2 = 540, stage 1 sets
        // the height to 720, and stage 2 scales by 720/1080 ≈ 0.667 and returns 0, as does the
        // unknown stage 7.
        assertEquals(1, this.view.resizeView(1080, 720, 0));
        assertEquals(540, params().width);
        assertEquals(2, this.view.resizeView(1080, 720, 1));
        assertEquals(720, params().height);
        assertEquals(0, this.view.resizeView(1080, 720, 2));
        assertEquals(720f / 1080f, this.view.getScaleX(), 0.001f);
        assertEquals(0, this.view.resizeView(1080, 720, 7));

        // After zero sizes are refused, stage 1 is expected to return 1 rather than 2.
        assertThrows(IllegalArgumentException.class, () -> this.view.SetImageWidthHeight(0, 0));
        assertEquals(1, this.view.resizeView(1080, 720, 1));
    }

    @Test
    public void setImageWidthHeightReallocatesOnlyOnChange() {

        Bitmap before = shown();
        this.view.SetImageWidthHeight(640, 480);
        // Keeping the same size keeps the same Bitmap object, while a new size allocates another.
        assertSame(before, shown());

        this.view.SetImageWidthHeight(64, 48);
        assertNotSame(before, shown());
        assertEquals(64, shown().getWidth());
        assertEquals(48, this.view.nGetImageHeight());
    }

    @Test
    public void drawBitmapShowsFrameWithRoundedCornersAndResetViewBlanksIt() {

        this.view.SetImageWidthHeight(64, 48);
        this.view.DrawBitmap(png(64, 48, Color.RED));
        assertEquals(Color.RED, shown().getPixel(32, 24));
        // A transparent corner beside the red centre shows the corner rounding.
        assertEquals(0, shown().getPixel(0, 0));

        this.view.resetView();
        assertEquals(0, shown().getPixel(32, 24));
    }

    @Test
    public void drawBitmapShowsFrameOfNewSizeOnFirstCall() {

        this.view.DrawBitmap(png(64, 48, Color.RED));
        assertEquals(64, shown().getWidth());
        assertEquals(Color.RED, shown().getPixel(32, 24));
        // No size is set first, so DrawBitmap itself must adopt the 64 by 48 frame.
        assertEquals(0, shown().getPixel(0, 47));
    }

    @Test
    public void drawBitmapDropsUndecodableBytesAndNull() {

        this.view.SetImageWidthHeight(64, 48);
        this.view.DrawBitmap(png(64, 48, Color.BLUE));
        this.view.DrawBitmap(new byte[] {1, 2, 3});
        this.view.DrawBitmap(null);
        // Undecodable bytes and null are both dropped, and the last good frame stays in place.
        assertEquals(Color.BLUE, shown().getPixel(32, 24));
        assertEquals(64, this.view.nGetImageWidth());
    }
}
