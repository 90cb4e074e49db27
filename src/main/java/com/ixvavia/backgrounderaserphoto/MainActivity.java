/*
 * Lets the user remove parts of a photo shown in a custom view, either by dragging an eraser
 * stroke or by tapping to clear pixels close to a sampled colour, and then passes a snapshot of
 * the result to FinalImage. onCreate wires the buttons and two seek bars to shared fields
 * (BRUSHSIZE, THRESHOLD, AUTOTHRESHOLD, penOn, eraserOn, ZOOM), which the inner MyView reads on
 * each touch and draw. MyView records each gesture as a DrawAction in paths, and onDraw replays
 * the whole list over the bitmap on every draw, so undo and redo only move entries between paths
 * and undonePaths. Touches go to pan and pinch zoom, to the eraser or to the pen, depending on
 * those flags, and screen points are mapped back into bitmap coordinates with the inverse of the
 * draw transform. Choosing a new foreground photo rebuilds the view with an empty history.
 */
package com.ixvavia.backgrounderaserphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton foregroundChooser;
    private ImageButton backgroundChooser;
    RelativeLayout container;
    private Paint mPaint;
    private ImageView circle,pointer;
    /**
     * THRESHOLD is the vertical pixel offset between the finger pointer and the eraser circle, set
     * from the threshold bar in eraser mode. AUTOTHRESHOLD is the value the same bar sets in pen
     * mode, and it is handed to each pen tap's DrawAction.
     */
    private int THRESHOLD,AUTOTHRESHOLD;
    ImageButton pen, eraser;
    /**
     * Both flags start false, so until a tool button is pressed, touches are used only for zoom
     * (ZOOM is set true in onCreate) or are not consumed.
     */
    boolean eraserOn;
    boolean penOn;
    private SeekBar thresholdBar;
    private SeekBar brushSizeBar;
    private int BRUSHSIZE;
    private static final int SELECT_PICTURE = 1;
    private static final int PICK_Camera_IMAGE = 2;
    /**
     * paths is the history that onDraw replays in order, and undonePaths holds entries removed by
     * undo. undonePaths is cleared whenever a new stroke or tap begins, so redo only works
     * straight after undo.
     */
    private ArrayList<DrawAction> paths = new ArrayList<DrawAction>();
    private ArrayList<DrawAction> undonePaths = new ArrayList<DrawAction>();
    private ImageView backgroundImage;
    private int width;
    private int height;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Canvas myForegroundCanvas;
    private Paint mBitmapPaint;
    private Path mPath;
    Bitmap bMap;
    int selectedColor=0;
    /**
     * Static field that holds the container's drawing-cache bitmap, captured just before
     * FinalImage is started.
     */
    public static Bitmap erasedImage;
    private int imageType = 0;
    /**
     * When true, touches pan and pinch the image instead of editing it. Choosing pen or eraser
     * clears it.
     */
    boolean ZOOM=false;
    private int previousvalue=0;
    private ImageButton btnzoom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        View mainView = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(mainView);
        thresholdBar = (SeekBar) findViewById(R.id.thresholdbar);
        brushSizeBar = (SeekBar) findViewById(R.id.brushsizebar);
        circle = (ImageView) findViewById(R.id.circle);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);

        IntertialAdd intertialAdd = new IntertialAdd(this);

        //initializing paint object
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        pointer = (ImageView) findViewById(R.id.pointer);
        THRESHOLD = 0;
        AUTOTHRESHOLD=50;
        pen = (ImageButton) mainView.findViewById(R.id.buttonpen);
        pen.setOnClickListener(this);
        eraser = (ImageButton) mainView.findViewById(R.id.buttonerase);
        eraser.setOnClickListener(this);
        ImageButton undo = (ImageButton) mainView.findViewById(R.id.buttonundo);
        undo.setOnClickListener(this);
        ImageButton redo = (ImageButton) findViewById(R.id.buttonredo);
        redo.setOnClickListener(this);
        backgroundChooser = (ImageButton) mainView.findViewById(R.id.backgroundChooser);
        backgroundChooser.setOnClickListener(this);
        backgroundImage = (ImageView) mainView.findViewById(R.id.backgroundImage);
        foregroundChooser = (ImageButton) mainView.findViewById(R.id.chooseforeground);
        foregroundChooser.setOnClickListener(this);
        container = (RelativeLayout) findViewById(R.id.container);

        btnzoom= (ImageButton) findViewById(R.id.zoom);
        btnzoom.setOnClickListener(this);
        // The first stroke width is the raw progress (50), not doubled as in the listener below,
        // so the brush is 50 until the bar is dragged; dragging to 50 gives 100.
        brushSizeBar.setProgress(50);
        BRUSHSIZE = brushSizeBar.getProgress();
        mPaint.setStrokeWidth(BRUSHSIZE);
        circle.getLayoutParams().height=BRUSHSIZE;
        circle.getLayoutParams().width=BRUSHSIZE;
        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The width is twice the progress, with a floor of 20. Progress 5 gives 10, which
                // is raised to 20, and progress 60 gives 120.
                BRUSHSIZE = 2 * seekBar.getProgress();
                if (BRUSHSIZE < 20) {
                    BRUSHSIZE = 20;
                }

                circle.setVisibility(View.VISIBLE);
                pointer.setVisibility(View.VISIBLE);

                // While the bar is being dragged, the pointer and circle preview are placed around
                // the container's centre so the user sees the new size. The circle is resized by
                // replacing its layout params with a BRUSHSIZE square.
                float valueX = container.getX() + (container.getWidth() / 2);
                float valueY = container.getY() + (container.getHeight() / 2);
                pointer.setX(valueX + pointer.getWidth() / 2);
                pointer.setY(valueY - pointer.getHeight() / 2);
                circle.setX(pointer.getX() - circle.getWidth() / 2 + pointer.getWidth() / 2);
                circle.setY(valueY - circle.getHeight() / 2 - THRESHOLD);


               RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(BRUSHSIZE,BRUSHSIZE);

                circle.setLayoutParams(rl);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // mPaint takes the new width when the drag ends, although onDraw also resets the
                // width from BRUSHSIZE on every draw. The preview is then hidden and moved back to
                // the origin.
                mPaint.setStrokeWidth(BRUSHSIZE);
                circle.setVisibility(View.GONE);
                pointer.setVisibility(View.GONE);
                pointer.setX(0);
                circle.setX(0);
                circle.setX(0);
                circle.setY(0);

            }
        });
        // Progress 50 is the neutral point for both modes: it gives THRESHOLD 0 in eraser mode and
        // AUTOTHRESHOLD 50 in pen mode.
        thresholdBar.setProgress(50);
        thresholdBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In eraser mode the progress becomes the circle's offset, with a jump at the
                // middle: 49 gives 98 - 200 = -102, 50 gives 0 and 51 gives 102. Because setY
                // subtracts THRESHOLD, positive values lift the circle above the finger and
                // negative values drop it below.
                if (eraserOn && !penOn) {
                    if (progress < 50) {
                        THRESHOLD = 2 * progress - 200;
                    } else if (progress > 50) {
                        THRESHOLD = 2 * progress;
                    } else {
                        THRESHOLD = 0;
                    }


                    circle.setVisibility(View.VISIBLE);
                    pointer.setVisibility(View.VISIBLE);

                    float valueX = container.getX() + (container.getWidth() / 2);
                    float valueY = container.getY() + (container.getHeight() / 2);
                    pointer.setX(valueX + pointer.getWidth() / 2);
                    pointer.setY(valueY - pointer.getHeight() / 2);
                    circle.setX(pointer.getX() - circle.getWidth() / 2 + pointer.getWidth() / 2);
                    circle.setY(valueY - circle.getHeight() / 2 - THRESHOLD);
                } else if (penOn && !eraserOn) {

                    AUTOTHRESHOLD = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                circle.setVisibility(View.GONE);
                pointer.setVisibility(View.GONE);
                pointer.setX(0);
                pointer.setY(0);

                circle.setX(0);
                circle.setY(0);

            }
        });
        // Zoom is the starting tool and gets the same grey highlight used for the selected button.
        btnzoom.setBackgroundColor(Color.argb(146, 96, 93, 93));
        ZOOM=true;
        // MyView's constructor copies bMap into its editable bitmap, so bMap must be set before
        // the view is created.
        bMap=FirstActivity.image;
        container = (RelativeLayout) findViewById(R.id.container);
        myView = new MyView(this);
        myView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(myView);
        // The overlay views are raised again because the view just added would otherwise sit above
        // them.
        circle.bringToFront();
        pointer.bringToFront();

    }



    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.backgroundChooser: {
                // The overlay is hidden before the drawing cache is built so that the circle and
                // pointer are not captured in the snapshot.
                circle.setVisibility(View.GONE);
                pointer.setVisibility(View.GONE);
                container.setDrawingCacheEnabled(true);
                container.buildDrawingCache();
                erasedImage = container.getDrawingCache();
                Intent nextIntent = new Intent(MainActivity.this, FinalImage.class);
                startActivity(nextIntent);

                break;
            }
            case R.id.buttonundo:
                // Undo and redo act on whichever MyView is current, since choosing a new photo
                // replaces myView.
                myView.onClickUndo();
                break;
            case R.id.buttonredo:
                myView.onClickRedo();
                break;
            case R.id.buttonpen:
                // penOn is set before setProgress(50), so if that call fires the listener, it runs
                // in pen mode and resets AUTOTHRESHOLD to 50.
                penOn = true;
                eraserOn = false;
                thresholdBar.setProgress(50);
                pen.setBackgroundColor(Color.argb(146, 96, 93, 93));
                eraser.setBackgroundColor(Color.TRANSPARENT);
                btnzoom.setBackgroundColor(Color.TRANSPARENT);
                // The ternary only flips a true value, so after this block ZOOM is always false.
                if(ZOOM){
                    ZOOM=(ZOOM)?false:true;
                }
                circle.setVisibility(View.GONE);
                pointer.setVisibility(View.GONE);
                break;
            case R.id.buttonerase:
                // Here setProgress runs before eraserOn is set, so any listener call is handled in
                // the previous mode; THRESHOLD is therefore zeroed explicitly.
                thresholdBar.setProgress(50);
                THRESHOLD=0;
                eraser.setBackgroundColor(Color.argb(146, 96, 93, 93));
                pen.setBackgroundColor(Color.TRANSPARENT);
                btnzoom.setBackgroundColor(Color.TRANSPARENT);
                if(ZOOM){
                    ZOOM=(ZOOM)?false:true;
                }
                penOn = false;
                eraserOn = true;
                break;
            case R.id.chooseforeground:
                chooseForeground();
                break;
            case R.id.zoom:
                // Turning zoom on highlights only the zoom button. penOn and eraserOn keep their
                // values, but onTouchEvent checks ZOOM first, so they take effect again once zoom
                // is off.
                ZOOM=(ZOOM)?false:true;
                if(ZOOM) {
                    btnzoom.setBackgroundColor(Color.argb(146, 96, 93, 93));
                    pen.setBackgroundColor(Color.TRANSPARENT);
                    eraser.setBackgroundColor(Color.TRANSPARENT);
                }
                else{
                    btnzoom.setBackgroundColor(Color.TRANSPARENT);
                }
                break;
        }

    }

    public MyView myView;

    /**
     * Starts an image picker whose result returns to onActivityResult with SELECT_PICTURE.
     */
    private void chooseForeground() {
        Intent intent = new Intent();
// Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
// Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);

    }

    /**
     * Only a successful SELECT_PICTURE result with a URI is handled. If loading fails with
     * IOException, the method returns and the current image and history stay as they were.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                // Get the url from data
                final Uri selectedImageUri = data.getData();
                if (null != selectedImageUri) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    bMap = bitmap;
                    // The new photo replaces the old view and starts with no strokes of its own.
                    container.removeView(myView);
                    // Both lists are cleared before the new view is built, because the MyView
                    // constructor appends its own first entry to paths.
                    paths.clear();
                    undonePaths.clear();
                    myView = new MyView(this);
                    container = (RelativeLayout) findViewById(R.id.container);
                    myView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    container.addView(myView);
                    circle.bringToFront();
                    pointer.bringToFront();

                }
            }
        }
    }

/**
 * Draws the editable bitmap under a zoom-and-pan transform and replays the recorded actions on top
 * of it. It reads the activity's fields for tool, size and threshold, and writes its history into
 * the activity's lists.
 */
public class MyView extends View {
    int colors;
    /**
     * Focus of the last pinch step. onDraw scales around it, and every touch mapping inverts
     * around it.
     */
    private float scalePointX;
    private float scalePointY;
    Bitmap bitmap;
    DrawAction drawAction;
    Iterator<DrawAction> pathIterator;
    int touchx;
    int touchy;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Zoom level, kept between 0.4 and 10 by ScaleListener.
     */
    private float mScaleFactor = 1.f;
    private Rect rect;

    public MyView(Context context) {
        super(context);
        // A software layer is requested only on API 11 and later, where layer types exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        // The bitmap is scaled to its own size and then copied as a mutable ARGB_8888 bitmap, so
        // the canvases can draw into it without touching bMap.
        Bitmap bm = Bitmap.createScaledBitmap(bMap, bMap.getWidth(), bMap.getHeight(), false);
        mBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = new Canvas(mBitmap);

        myForegroundCanvas = new Canvas(mBitmap);
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // History is seeded with one entry built the same way touch_up_eraser builds strokes, but
        // from an empty path, so undo can remove it like any other entry.
        DrawAction drawAction = new DrawAction(mPath, true, BRUSHSIZE/mScaleFactor);
        paths.add(drawAction);
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is scaled around the focus and then translated, so a bitmap point p appears
        // at focus + scale * (p + pos - focus). For example, with scale 2, focus 100 and pos 10,
        // point 190 appears at 300.
        rect = canvas.getClipBounds();
        canvas.save();
        canvas.scale(mScaleFactor, mScaleFactor, scalePointX, scalePointY);
        canvas.translate(mPosX, mPosY);


        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        // The live stroke width is divided by the zoom so it looks the same size on screen.
        // BRUSHSIZE 100 at scale 2 gives 50 bitmap units, which are drawn 100 pixels wide.
        mPaint.setStrokeWidth(BRUSHSIZE/mScaleFactor);
        canvas.drawPath(mPath, mPaint);
        pathIterator = paths.iterator();
        setDrawingCacheEnabled(true);
        // The view's drawing cache supplies the on-screen colour sampled under each pen tap.
        bitmap = getDrawingCache();
        while (pathIterator.hasNext()) {
            drawAction = pathIterator.next();
            if (drawAction.type.equals("pen")) {
                mPaint.setColor(Color.TRANSPARENT);
                // The drawing cache is in screen coordinates, so the canvas point is mapped with
                // the same scale and translate as above. Points on the zero edge or outside the
                // drawing cache are skipped, because getPixel throws for coordinates outside it.
                int x = (int) (scalePointX + mScaleFactor * (drawAction.points.x + mPosX - scalePointX));
                int y = (int) (scalePointY + mScaleFactor * (drawAction.points.y + mPosY - scalePointY));
                if (x > 0 && x < bitmap.getWidth() && y > 0 && y < bitmap.getHeight()) {
                    colors = bitmap.getPixel(x, y);
                    // The fill is limited by AvoidXfermode in TARGET mode to pixels within the
                    // entry's threshold of the sampled colour. The large radius lets a single tap
                    // reach that colour across most of the image.
                    mPaint.setXfermode(new AvoidXfermode(colors, drawAction.threshold, AvoidXfermode.Mode.TARGET));
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(drawAction.points.x, drawAction.points.y, 1300F, mPaint);
                }
            }
            else if (drawAction.type.equals("eraser")) {
                // Each stroke uses the width it was saved with and CLEAR mode, removing pixels
                // along its path. mPaint is shared, so the style and xfermode set here remain on
                // it for the live path drawn in the next onDraw.
                mPaint.setStrokeWidth(drawAction.brushSize);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPath(drawAction.path, mPaint);
            }
        }
        canvas.restore();
    }


    /**
     * Undo takes the most recent entry, including the seed entry added by the constructor, and
     * redraws. Redo does the reverse from undonePaths.
     */
    public void onClickUndo () {
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        } else {
            Toast.makeText(getApplicationContext(), "Can't Undo more", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickRedo () {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        } else {
            Toast.makeText(getApplicationContext(), "Can't Redo more", Toast.LENGTH_SHORT).show();
        }
    }

    private static final float TOUCH_TOLERANCE = 4;
    private float mX, mY,cX,cY;

    private void touch_start(float x, float y)  {
        // Starting a new edit discards anything that could have been redone.
        undonePaths.clear();
        // Inverts the scale-then-translate of onDraw to get bitmap coordinates. With scale 2,
        // focus 100, mPosX 10 and touch 300: (300 - 100) / 2 = 100, then 100 - 10 + 100 = 190,
        // which onDraw maps back to 100 + 2 * (190 + 10 - 100) = 300.
        float valueX =((x-scalePointX)/mScaleFactor);
        float valueY = ((y - scalePointY)/mScaleFactor);
        cX = (valueX-mPosX)+scalePointX;
        cY=(valueY-mPosY)+scalePointY;
        touchx=(int)cX;
        touchy=(int)cY;

        mPath.reset();
        mPath.moveTo(cX, cY);
        mX = cX;
        mY = cY;


    }

    /**
     * A pen tap is stored as a single point, the down position touchx and touchy, together with
     * the current AUTOTHRESHOLD. The path itself is not kept, and onDraw samples the colour under
     * that point.
     */
    private void touch_up()  {
        mPath.lineTo(mX, mY);
        Point p = new Point(touchx, touchy);
        DrawAction drawAction = new DrawAction(p, 0,AUTOTHRESHOLD);
        paths.add(drawAction);
        // kill this so we don't double draw
        mPath = new Path();
    }

    /**
     * The pointer follows the finger, but erasing happens at the circle's centre, THRESHOLD pixels
     * above it. With the finger at y 500 and THRESHOLD 102, the circle's top is 500 - cw/2 - 102,
     * so its centre is at 398. That centre is then mapped into bitmap coordinates in the same way
     * as in touch_start.
     */
    private void touch_start_eraser(float x, float y)  {
        undonePaths.clear();
        mPaint.setColor(Color.TRANSPARENT);
        selectedColor = Color.TRANSPARENT;
        circle.setVisibility(View.VISIBLE);
        pointer.setVisibility(View.VISIBLE);
        pointer.setX(x - pointer.getWidth() / 2);
        pointer.setY(y - pointer.getWidth() / 2);
        float circlex = pointer.getX() - circle.getWidth() / 2 + pointer.getWidth() / 2;
        // The circle's width is also used for its height, which holds because its layout params
        // are always a BRUSHSIZE square.
        float circley = pointer.getY() - circle.getWidth() / 2 - THRESHOLD + pointer.getWidth() / 2;
        circle.setX(circlex);
        circle.setY(circley);
        mPath.reset();
        float valueX = ((circle.getX() + circle.getWidth() / 2-scalePointX)/mScaleFactor);
        float valueY = ((circle.getY() + circle.getWidth() / 2-scalePointY)/mScaleFactor);
        cX = (valueX-mPosX)+scalePointX;
        cY=(valueY-mPosY)+scalePointY;

        mPath.moveTo(cX, cY);
        mX = cX;
        mY = cY;
    }

    private void touch_move_eraser(float x, float y) {

        {
            circle.setVisibility(View.VISIBLE);
            pointer.setVisibility(View.VISIBLE);

            pointer.setX(x - pointer.getWidth() / 2);
            pointer.setY(y - pointer.getWidth() / 2);
            circle.setX(pointer.getX() - circle.getWidth() / 2 + pointer.getWidth() / 2);
            circle.setY(pointer.getY() - circle.getWidth() / 2 - THRESHOLD + pointer.getWidth() / 2);
            float valueX = ((circle.getX() + circle.getWidth() / 2-scalePointX)/mScaleFactor);
            float valueY = ((circle.getY() + circle.getWidth() / 2-scalePointY)/mScaleFactor);
            cX = (valueX-mPosX)+scalePointX;
            cY=(valueY-mPosY)+scalePointY;
            float dx = Math.abs(cX - mX);
            float dy = Math.abs(cY - mY);
            // Moves under 4 bitmap units on both axes are dropped. Larger moves add a quadratic
            // curve to the midpoint, so a move from (100,100) to (110,100) curves through control
            // point (100,100) to end point (105,100), which smooths the stroke.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

                mPath.quadTo(mX, mY, (cX + mX) / 2, (cY + mY) / 2);

                mX = cX;
                mY = cY;
            }
        }
    }

    private void touch_up_eraser()  {
        mPath.lineTo(mX, mY);
        // The width is frozen at BRUSHSIZE / mScaleFactor when the finger lifts, so the stroke
        // keeps its size in bitmap units after later zooming.
        DrawAction drawAction = new DrawAction(mPath, true, BRUSHSIZE/mScaleFactor);
        paths.add(drawAction);
        // kill this so we don't double draw
        mPath = new Path();
    }


    private float mLastTouchX;
    private float mLastTouchY;
    private float mPosX;
    private float mPosY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isValid = true;
        // Zoom is checked first, then the eraser, then the pen. If no mode applies, false is
        // returned and the event is not consumed.
        if(ZOOM){
            // The scale detector sees every event in zoom mode, while panning below is suspended
            // during a pinch.
            mScaleDetector.onTouchEvent(ev);

            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    float valueX =((ev.getX()-scalePointX)/mScaleFactor);
                    float valueY = ((ev.getY() - scalePointY)/mScaleFactor);
                    cX = (valueX-mPosX)+scalePointX;
                    cY=(valueY-mPosY)+scalePointY;
                    // The last touch is kept in zoom-divided units, so panning moves in bitmap
                    // units. A 20-pixel drag at scale 2 adds 10 to mPosX, and onDraw scales that
                    // back to 20 pixels.
                    mLastTouchX = valueX;
                    mLastTouchY = valueY;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    float valueX =((ev.getX() - scalePointX)/mScaleFactor);
                    float valueY = ((ev.getY() - scalePointY)/mScaleFactor);
                    cX = (valueX-mPosX)+scalePointX;
                    cY=(valueY-mPosY)+scalePointY;
                    if (!mScaleDetector.isInProgress()) {
                        float dx = valueX - mLastTouchX;
                        float dy = valueY- mLastTouchY;

                        mPosX += dx;
                        mPosY += dy;
                        invalidate();
                    }
                    mLastTouchX = valueX;
                    mLastTouchY = valueY;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    float valueX =((ev.getX()-scalePointX)/mScaleFactor);
                    float valueY = ((ev.getY() - scalePointY)/mScaleFactor);
                    cX = (valueX-mPosX)+scalePointX;
                    cY=(valueY-mPosY)+scalePointY;
                    // Resetting the last touch is safe because ACTION_DOWN sets it again before
                    // the next move.
                    mLastTouchX = 0;
                    mLastTouchY = 0;
                    invalidate();
                    break;
                }
            }
        }else if(!penOn && eraserOn) {
            float x = ev.getX();
            float y = ev.getY();
            // getAction is compared without masking, so only first-pointer down, move and up
            // events match; events for other pointers carry extra index bits and are ignored.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start_eraser(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:

                    touch_move_eraser(x, y);
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    touch_up_eraser();
                    break;
            }
        }else if(!eraserOn && penOn) {
            float x = ev.getX();
            float y = ev.getY();

            // Pen mode reacts only to down and up, so dragging does nothing and the tap is
            // recorded at the down position.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    break;

                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
        }else {
            isValid = false;
        }

        return isValid;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each pinch step multiplies the zoom and moves the focus to the current gesture
            // centre. For example, 1.0 times 1.5 gives 1.5, and the clamp keeps the result between
            // 0.4 and 10.
            mScaleFactor *= detector.getScaleFactor();
            scalePointX=detector.getFocusX();
            scalePointY=detector.getFocusY();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.4f, Math.min(mScaleFactor, 10.0f));

            invalidate();
            return true;
        }
    }
}
}
