/*
 * Lets the user pick a photo and hands it to the editor. The button opens a system chooser for any
 * image content, and a successful result is decoded into the static image field before
 * MainActivity is started.
 */
package com.ixvavia.backgrounderaserphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that ties the chooser's result back to this screen; onActivityResult ignores
     * results carrying any other code.
     */
    private static final int SELECT_PICTURE = 1;
    // MainActivity builds its drawing view from this photo.
    public static Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        Button choosePhoto = (Button) findViewById(R.id.choosePhoto);
        choosePhoto.setOnClickListener(this);
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
            final Uri selectedImageUri = data.getData();
            if (null != selectedImageUri) {
                try {
                    // Decoding finishes before MainActivity starts, so the editor finds image
                    // already set; if decoding throws, the trace is printed and no editor opens.
                    image = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    startActivity(new Intent(FirstActivity.this, MainActivity.class));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
