/*
 * Robolectric tests of the app's entry screen. One checks that the launcher intent resolves to
 * FirstActivity and shows its choose-photo button. The other feeds chooser results back through
 * the cancelled, unreadable-file and valid-file cases. It borrows MainActivityTest's helpers to
 * check the chooser intent and to write a PNG.
 */
package com.ixvavia.backgrounderaserphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * A fresh directory for each test holds the PNGs handed back as chooser results.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launcherOpensFirstActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixvavia.backgrounderaserphoto");
        assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());

        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        Button choosePhoto = (Button) activity.findViewById(R.id.choosePhoto);
        assertTrue(choosePhoto.isShown());
        assertEquals("Choose photo", choosePhoto.getText().toString());
    }

    @Test
    public void chosenPhotoOpensEditorAndCancelledOrUnreadableOneOpensNothing() throws Exception {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        activity.findViewById(R.id.choosePhoto).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = MainActivityTest.assertChooser(shadow);

        // A cancelled result carries no data, and nothing may start, because only RESULT_OK with
        // the matching request code is acted on.
        shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        // The Uri points at a file that was never created, so getBitmap throws IOException, which
        // FirstActivity catches; again no activity starts.
        shadow.receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.png"))));
        assertNull(shadow.getNextStartedActivity());

        shadow.receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(MainActivityTest.pngFile(folder, 40, 30, Color.BLUE)));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The 40 x 30 blue PNG was decoded into FirstActivity.image through ShadowImagesMedia, and
        // (20, 15) is its centre.
        assertEquals(40, FirstActivity.image.getWidth());
        assertEquals(Color.BLUE, FirstActivity.image.getPixel(20, 15));
    }
}
