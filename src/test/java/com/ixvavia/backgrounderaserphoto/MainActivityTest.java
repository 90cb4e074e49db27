/*
 * Robolectric tests of the editor. Each test sets FirstActivity.image, builds MainActivity, and
 * drives it with clicks and synthetic touch events. It then clicks Done and checks pixels of the
 * bitmap left in MainActivity.erasedImage. Touch coordinates and pixels of that capture share one
 * frame, so photo pixel x shows at x until a pan or pinch moves the photo. The helpers at the end
 * build the photos, gestures and chooser checks.
 */
package com.ixvavia.backgrounderaserphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Background the zoom button shows while zoom mode is on; it is compared with the button's
     * ColorDrawable colour.
     */
    private static final int SELECTED = Color.argb(146, 96, 93, 93);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void editorShowsPhotoRequestsAdsAndStartsInZoomMode() {
        MainActivity activity = open(photo(200, 200, Color.RED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SELECTED, background(activity, R.id.zoom));
        assertEquals("loadAd", ShadowLog.getLogsForTag("AdView").get(0).msg);
        assertEquals("Into display true", ShadowLog.getLogsForTag("LARGE ADD").get(1).msg);
        Bitmap shown = done(activity);
        assertEquals(Color.RED, shown.getPixel(100, 100));
        // The capture spans the container beyond the 200 x 200 photo and is transparent out there.
        assertCleared(shown, 250, 250);
    }

    @Test
    public void eraserStrokeClearsItsBrushWidth() {
        MainActivity activity = open(photo(300, 300, Color.RED));
        click(activity, R.id.buttonerase);
        drag(activity.myView, 50, 100, 250, 100);

        Bitmap shown = done(activity);
        assertCleared(shown, 150, 100);
        // The stroke runs along y 100, so the default brush clears at least 20 pixels to each side
        // but less than 30, since y 130 stays red.
        assertCleared(shown, 150, 120);
        assertEquals(Color.RED, shown.getPixel(150, 130));
    }

    @Test
    public void brushSizeBarResizesPreviewWhileDraggingAndNextStroke() {
        MainActivity activity = open(photo(300, 300, Color.RED));
        SeekBar bar = (SeekBar) activity.findViewById(R.id.brushsizebar);
        ImageView circle = (ImageView) activity.findViewById(R.id.circle);

        // Pressing at the bar's left end shows the preview circle at its smallest, 20 pixels wide.
        touch(bar, MotionEvent.ACTION_DOWN, 0, 5);
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertEquals(20, circle.getLayoutParams().width);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.45f, 5);
        // The preview's diameter is twice the bar's progress, so a progress of 45, say, gives 90.
        int size = 2 * bar.getProgress();
        assertTrue(size > 60);
        assertEquals(size, circle.getLayoutParams().height);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.45f, 5);
        assertEquals(View.GONE, circle.getVisibility());

        click(activity, R.id.buttonerase);
        drag(activity.myView, 50, 150, 250, 150);
        Bitmap shown = done(activity);
        // The stroke's erased half-width matches half the preview size within 4 pixels; with size
        // 90 the capture is cleared at y 191 and red at y 199.
        assertCleared(shown, 150, 150 + size / 2 - 4);
        assertEquals(Color.RED, shown.getPixel(150, 150 + size / 2 + 4));
    }

    @Test
    public void offsetBarMovesPreviewAndErasedPointAwayFromFinger() {
        MainActivity activity = open(photo(300, 300, Color.RED));
        click(activity, R.id.buttonerase);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.thresholdbar);
        View circle = activity.findViewById(R.id.circle);
        View pointer = activity.findViewById(R.id.pointer);

        // At 60 the pointer sits 120 below the preview circle; at 40 it sits 120 above.
        bar.setProgress(60);
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertEquals(120, centreY(pointer) - centreY(circle), 0.5f);
        drag(activity.myView, 30, 250, 130, 250);
        bar.setProgress(40);
        assertEquals(-120, centreY(pointer) - centreY(circle), 0.5f);
        drag(activity.myView, 170, 20, 270, 20);

        Bitmap shown = done(activity);
        // The finger ran along y 250 while erasing happened 120 above it at y 130; x 80 is the
        // drag's middle.
        assertCleared(shown, 80, 130);
        assertEquals(Color.RED, shown.getPixel(80, 250));
        // With the offset reversed, the finger ran along y 20 and the erased line is 120 below it
        // at y 140.
        assertCleared(shown, 220, 140);
        assertEquals(Color.RED, shown.getPixel(220, 20));
    }

    @Test
    public void penTapSamplesColourUnderItWithBarTolerance() {
        Bitmap photo = photo(200, 200, Color.RED);
        Canvas rightHalf = new Canvas(photo);
        rightHalf.clipRect(100, 0, 200, 200);
        rightHalf.drawColor(Color.BLUE);
        MainActivity activity = open(photo);
        click(activity, R.id.buttonpen);
        ((SeekBar) activity.findViewById(R.id.thresholdbar)).setProgress(30);
        // (150, 70) falls in the blue right half, and the tap samples that colour rather than the
        // red left half.
        touch(activity.myView, MotionEvent.ACTION_DOWN, 150, 70);
        touch(activity.myView, MotionEvent.ACTION_UP, 150, 70);
        done(activity);

        DrawAction action = activity.myView.drawAction;
        assertEquals("pen", action.type);
        assertEquals(new Point(150, 70), action.points);
        assertEquals(30, action.threshold);
        // The colour handed to AvoidXfermode for the fill.
        assertEquals(Color.BLUE, activity.myView.colors);

        // After a pan by 40 and a scale by 2 about (160, 160), (150, 70) is on the photo's (115, 75).
        MainActivity zoomed = open(photo);
        drag(zoomed.myView, 50, 50, 90, 90);
        pinch(zoomed.myView, 160, 160, 100, 120, 240);
        // The editor starts in zoom mode, so the drag and pinch above move the photo before the
        // pen is chosen.
        click(zoomed, R.id.buttonpen);
        touch(zoomed.myView, MotionEvent.ACTION_DOWN, 150, 70);
        touch(zoomed.myView, MotionEvent.ACTION_UP, 150, 70);
        done(zoomed);
        // Inverting 2 x - 80 gives ((150 + 80) / 2, (70 + 80) / 2) = (115, 75).
        assertEquals(new Point(115, 75), zoomed.myView.drawAction.points);
        assertEquals(Color.BLUE, zoomed.myView.colors);
    }

    @Test
    public void undoAndRedoMoveTheLastActionBetweenStacks() {
        MainActivity activity = open(photo(300, 300, Color.RED));
        click(activity, R.id.buttonerase);
        drag(activity.myView, 50, 100, 250, 100);
        click(activity, R.id.buttonundo);
        // Undo removes the stroke, so its middle is red again.
        assertEquals(Color.RED, done(activity).getPixel(150, 100));
        click(activity, R.id.buttonredo);
        assertCleared(done(activity), 150, 100);

        click(activity, R.id.buttonundo);
        drag(activity.myView, 50, 200, 250, 200);
        // A new stroke after an undo empties the redo stack, so this redo only shows a toast.
        click(activity, R.id.buttonredo);
        assertEquals("Can't Redo more", ShadowToast.getTextOfLatestToast());
        Bitmap shown = done(activity);
        assertEquals(Color.RED, shown.getPixel(150, 100));
        assertCleared(shown, 150, 200);

        // The stroke, then the empty entry that loading the photo put first.
        click(activity, R.id.buttonundo);
        click(activity, R.id.buttonundo);
        // The toast is still the redo one, so neither undo found its stack empty.
        assertEquals("Can't Redo more", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.buttonundo);
        // With both entries gone, a third undo has nothing left.
        assertEquals("Can't Undo more", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zoomModePansAndPinchScalesWithinLimitsAndStrokesFollow() {
        MainActivity activity = open(photo(100, 100, Color.RED));
        click(activity, R.id.zoom);
        assertEquals(Color.TRANSPARENT, background(activity, R.id.zoom));
        drag(activity.myView, 50, 50, 90, 90);
        // With zoom off and no tool chosen, the drag erased nothing at (50, 50).
        assertEquals(Color.RED, done(activity).getPixel(50, 50));
        click(activity, R.id.zoom);
        assertEquals(SELECTED, background(activity, R.id.zoom));

        // Pan by 40, then scale by 2 about (160, 160): the photo's x maps to 2 x - 80 on screen.
        drag(activity.myView, 50, 50, 90, 90);
        pinch(activity.myView, 160, 160, 100, 120, 240);
        click(activity, R.id.buttonerase);
        drag(activity.myView, 50, 60, 70, 60);
        Bitmap shown = done(activity);
        // Screen x 60 is photo x 70, inside the photo, and the erase stroke covered it.
        assertCleared(shown, 60, 60);
        assertEquals(Color.RED, shown.getPixel(10, 10));
        // Screen 10 and 115 map to photo 45 and 97.5, both inside; screen 125 lies past the
        // photo's right edge at 2 * 100 - 80 = 120.
        assertEquals(Color.RED, shown.getPixel(115, 115));
        assertCleared(shown, 125, 125);

        // A pinch to 0.375 stops at 0.4: the photo spans 96 to 136 on screen.
        MainActivity other = open(photo(100, 100, Color.RED));
        pinch(other.myView, 160, 160, 260, 240, 90);
        shown = done(other);
        // x 98 is just inside the left edge at 96 and 93 just outside it, while y 120 lies within
        // 96 to 136.
        assertEquals(Color.RED, shown.getPixel(98, 120));
        assertCleared(shown, 93, 120);
    }

    @Test
    public void newPhotoReplacesTheOneBeingEdited() throws Exception {
        MainActivity activity = open(photo(300, 300, Color.RED));
        drag(activity.myView, 50, 50, 150, 150);
        click(activity, R.id.buttonerase);
        drag(activity.myView, 120, 150, 280, 150);
        click(activity, R.id.chooseforeground);
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = assertChooser(shadow);

        // An unreadable Uri comes first; the editor must get past it and take the valid result
        // that follows.
        shadow.receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.png"))));
        shadow.receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(pngFile(folder, 100, 100, Color.BLUE)));
        Bitmap shown = done(activity);
        // (60, 50) is blue, so the new photo starts at the top-left corner and the earlier pan of
        // 100 no longer applies.
        assertEquals(Color.BLUE, shown.getPixel(60, 50));
        // (150, 150) lies outside the new 100 x 100 photo, and no red from the old one remains
        // there.
        assertCleared(shown, 150, 150);
    }

    @Test
    public void doneOpensFinalImageWithTheCutOutWithoutPreview() {
        MainActivity activity = open(photo(300, 300, Color.RED));
        click(activity, R.id.buttonerase);
        drag(activity.myView, 50, 100, 250, 100);
        // The preview circle is still showing at the stroke's end when Done is clicked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle).getVisibility());
        click(activity, R.id.backgroundChooser);

        Intent next = shadowOf(activity).getNextStartedActivity();
        FinalImage finalImage = Robolectric.buildActivity(FinalImage.class, next).setup().get();
        ImageView view = (ImageView) finalImage.findViewById(R.id.finalImage);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // FinalImage displays the very bitmap object MainActivity stored, not a copy.
        assertSame(MainActivity.erasedImage, shown);
        // (250, 100) is where the preview sat, yet the capture is transparent there, so the
        // preview is left out.
        assertCleared(shown, 250, 100);
        assertEquals(Color.RED, shown.getPixel(150, 200));
    }

    static Intent assertChooser(ShadowActivity shadow) {
        Intent chooser = shadow.getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        assertEquals("image/*", target.getType());
        return chooser;
    }

    /**
     * Writes a solid-colour PNG to a new file in the folder and returns its file Uri for chooser
     * results.
     */
    static Uri pngFile(TemporaryFolder folder, int width, int height, int color) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static Bitmap photo(int width, int height, int color) {
        // ARGB_8888 keeps an alpha channel, which assertCleared reads.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    private static MainActivity open(Bitmap photo) {
        // MainActivity reads its photo from this static field, so it must be set before the
        // activity is built.
        FirstActivity.image = photo;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idles the main looper so posted work finishes, then clicks Done, which leaves the capture in
     * MainActivity.erasedImage.
     */
    private static Bitmap done(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.backgroundChooser);
        return MainActivity.erasedImage;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static int background(MainActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static void assertCleared(Bitmap shown, int x, int y) {
        // Only alpha is checked, so any colour left in an erased pixel's channels is ignored.
        assertEquals(0, Color.alpha(shown.getPixel(x, y)));
    }

    private static float centreY(View view) {
        // Height is an int, so an odd height halves downward.
        return view.getY() + view.getHeight() / 2;
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event with down and event times of 0, recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // One midpoint MOVE before the end point gives the view two MOVE samples between DOWN and
        // UP.
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    // Two fingers on a line through (x, y), at the first distance from it, then at each next one.
    private static void pinch(View view, float x, float y, float... distances) {
        // Pointer index 1 shifted into the action bits marks the second finger in POINTER_DOWN and
        // POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        float last = distances[distances.length - 1];
        // The first finger goes down where twoFingers later places pointer 0, at x minus the
        // distance.
        touch(view, MotionEvent.ACTION_DOWN, x - distances[0], y);
        twoFingers(view, MotionEvent.ACTION_POINTER_DOWN | second, x, y, distances[0]);
        for (float distance : distances) {
            twoFingers(view, MotionEvent.ACTION_MOVE, x, y, distance);
        }
        // The second finger lifts first, then the first finger ends the gesture at its last
        // position.
        twoFingers(view, MotionEvent.ACTION_POINTER_UP | second, x, y, last);
        touch(view, MotionEvent.ACTION_UP, x - last, y);
    }

    private static void twoFingers(View view, int action, float x, float y, float distance) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            // Pointer 0 lands at x - distance and pointer 1 at x + distance, so the fingers are
            // twice the distance apart.
            coords[i].x = x + (2 * i - 1) * distance;
            coords[i].y = y;
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
