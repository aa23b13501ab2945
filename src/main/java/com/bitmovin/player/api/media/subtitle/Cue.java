/*
 * Holds one timed subtitle cue: a start and end time, text and/or HTML or a bitmap image, plus
 * optional layout hints for line, position, size, alignment, anchors and window colour. Values are
 * set once through a constructor and are only read afterwards through getters. The two short
 * public constructors route through a private one that fills every layout field with an unset
 * marker: DIMEN_UNSET for float dimensions, TypeUnset for the line type and anchors, a null
 * alignment, and a black window colour flagged as not set. The nested enums carry integer codes
 * and turn codes back into constants with fromValue.
 */
package com.bitmovin.player.api.media.subtitle;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;

import com.google.gson.annotations.JsonAdapter;

import com.bitmovin.player.json.CueBitmapAdapter;

public class Cue {

    /**
     * May be used as a dimension of a cue to indicate that the default value should be used.
     */
    public static final float DIMEN_UNSET = -Float.MAX_VALUE;

    private double start;
    private double end;
    private String html;
    private String text;
    private float fractionalPosition;
    private float size;
    private LineType lineType;
    private float line;
    private Layout.Alignment textAlignment;
    /**
     * The Bitmap is converted through CueBitmapAdapter when the cue is turned to or from JSON.
     */
    @JsonAdapter(CueBitmapAdapter.class)
    private Bitmap image;
    private AnchorType lineAnchor;
    private AnchorType positionAnchor;
    /**
     * windowColor only carries meaning when windowColorSet is true; the short constructors store
     * Color.BLACK with the flag false.
     */
    private int windowColor;
    private float bitmapHeight;
    private boolean windowColorSet;


    public enum LineType {
        /**
         * Integer.MIN_VALUE keeps the unset code apart from the real codes 0 and 1.
         */
        TypeUnset(Integer.MIN_VALUE),
        LineTypeFraction(0),
        LineTypeNumber(1);


        LineType(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }

        /**
         * Any code other than 0 or 1 falls back to TypeUnset, so fromValue(2) or
         * fromValue(Integer.MIN_VALUE) both give TypeUnset and unknown input never throws.
         */
        public static LineType fromValue(int value) {
            switch (value){
                case 0:
                    return LineTypeFraction;
                case 1:
                    return LineTypeNumber;
                default:
                    return TypeUnset;
            }
        }
    }
    public enum AnchorType {
        TypeUnset(Integer.MIN_VALUE),
        AnchorTypeStart(0),
        AnchorTypeMiddle(1),
        AnchorTypeEnd(2);

        AnchorType(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }

        /**
         * Codes 0, 1 and 2 map to start, middle and end; anything else, such as -1 or
         * Integer.MIN_VALUE, yields TypeUnset.
         */
        public static AnchorType fromValue(int value) {
            switch (value){
                case 0:
                    return AnchorTypeStart;
                case 1:
                    return AnchorTypeMiddle;
                case 2:
                    return AnchorTypeEnd;
                default:
                    return TypeUnset;
            }
        }
    }


    /**
     * Builds an image-only cue, leaving text and html null.
     */
    public Cue(double startTime, double endTime, Bitmap image) {
        this(startTime, endTime, null, null, image);
    }

    /**
     * Builds a text cue with no image; either text or html may be null.
     */
    public Cue(double startTime, double endTime, String text, String html) {
        this(startTime, endTime, text, html, null);
    }

    private Cue(double startTime,
                double endTime,
                String text,
                String html,
                Bitmap image) {
        // Defaults in argument order: null alignment, DIMEN_UNSET line, unset line type and line
        // anchor, DIMEN_UNSET position, unset position anchor, DIMEN_UNSET size and bitmap height,
        // window colour not set and black.
        this(startTime, endTime, text, html, image, null, DIMEN_UNSET, LineType.TypeUnset, AnchorType.TypeUnset, DIMEN_UNSET, AnchorType.TypeUnset, DIMEN_UNSET, DIMEN_UNSET, false, Color.BLACK);
    }

    public Cue(double startTime,
               double endTime,
               String text,
               String html,
               Bitmap image,
               Layout.Alignment textAlignment,
               float line,
               LineType lineType,
               AnchorType lineAnchor,
               float position,
               AnchorType positionAnchor,
               float size,
               float bitmapHeight,
               boolean windowColorSet,
               int windowColor) {
        this.start = startTime;
        this.end = endTime;
        this.html = html;
        this.text = text;
        this.image = image;
        this.textAlignment = textAlignment;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        // The position argument is stored as fractionalPosition and read back through
        // getFractionalPosition.
        this.fractionalPosition = position;
        this.positionAnchor = positionAnchor;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
    }

    public float getBitmapHeight() {
        return bitmapHeight;
    }

    public double getEnd() {
        return end;
    }

    public float getFractionalPosition() {
        return fractionalPosition;
    }

    public String getHtml() {
        return html;
    }

    public Bitmap getImage() {
        return image;
    }

    public float getLine() {
        return line;
    }

    public AnchorType getLineAnchor() {
        return lineAnchor;
    }

    public LineType getLineType() { return lineType; }

    public AnchorType getPositionAnchor() {
        return positionAnchor;
    }

    public float getSize() {
        return size;
    }

    public double getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public Layout.Alignment getTextAlignment() {
        return textAlignment;
    }

    public int getWindowColor() {
        return windowColor;
    }

    public boolean isWindowColorSet() {
        return windowColorSet;
    }
}
