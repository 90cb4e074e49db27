package com.ixvavia.backgrounderaserphoto;

import android.graphics.Path;
import android.graphics.Point;

public class DrawAction {
    public String type;      // "eraser" or "pen"
    public Path path;        // For eraser
    public float brushSize;  // For eraser
    public Point points;    // For pen
    public int color;        // For pen
    public int threshold;    // For pen

    // Eraser constructor
    public DrawAction(Path p, boolean isEraser, float brushSize) {
        // Type is always "eraser" here, whatever isEraser holds. The pen fields keep their
        // defaults: points is null, and color and threshold are zero.
        this.type = "eraser";
        this.path = p;
        this.brushSize = brushSize;
    }

    // Pen constructor
    public DrawAction(Point points, int color, int threshold) {
        // Path stays null and brushSize stays zero, so callers must check type before reading
        // fields.
        this.type = "pen";
        this.points = points;
        this.color = color;
        this.threshold = threshold;
    }
}
