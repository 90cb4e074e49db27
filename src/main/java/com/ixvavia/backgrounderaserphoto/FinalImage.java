/*
 * Shows the finished cut-out by displaying the bitmap that MainActivity left in its static
 * erasedImage field, so that field must be set before this screen starts.
 */
package com.ixvavia.backgrounderaserphoto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class FinalImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);
        ImageView finalImage = (ImageView) findViewById(R.id.finalImage);
        // The cut-out that MainActivity captured from its container.
        finalImage.setImageBitmap(MainActivity.erasedImage);
    }
}
