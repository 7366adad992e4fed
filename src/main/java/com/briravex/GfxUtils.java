package com.briravex;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class GfxUtils {

    public static int screenWidth;
    public static int screenHeight;
    /**
     * Zero until init runs. It is display density, multiplied by 1.5 when the diagonal exceeds 6
     * inches and by 2 when it exceeds 9.
     */
    public static float scale;

    public static void init(Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        scale = findScale(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Example: 1080x1920 at 480 dpi is about 4.6 inches, so scale stays at density 3.0. 1600x2560
     * at 320 dpi is about 9.4 inches, so 2.0 doubles to 4.0.
     */
    public static float findScale(DisplayMetrics metrics) {
        // Compute the screen diagonal in inches
        double diagonal = Math.sqrt(metrics.widthPixels * metrics.widthPixels
                + metrics.heightPixels * metrics.heightPixels) / metrics.densityDpi;

        // Calculate the scale size. Add 50% if the diagonal is over 6 inches. Double it if it's over 9 inches.
        float scale = metrics.density;

        if (diagonal > 9.0) {
            scale *= 2.0f;
        } else if (diagonal > 6.0) {
            scale = (float) (scale * 1.5);
        }
        return scale;
    }

    // Get the biggest possible font size that the specified text can be drawn in specified width and height
    // Warn: Takes cpu cycles
    public static int findMaxFontSizeToFitWidth(String textToPaint, int widthToFit, int heightToFit, Paint paint) {
        // The search starts at 10 and grows in steps of 50. Each time a size overshoots, it steps
        // back and halves the step. It stops when the step reaches 0 or the text touches a bound.
        Rect textBounds = new Rect();
        int textSizeInt = 10;
        int fontSizeStep = 50;
        do {
            textSizeInt += fontSizeStep;
            paint.setTextSize(textSizeInt);
            paint.getTextBounds(textToPaint, 0, textToPaint.length(), textBounds);
            if (textBounds.width() > widthToFit || textBounds.height() > heightToFit) {
                textSizeInt -= fontSizeStep;
                fontSizeStep /= 2;
                paint.setTextSize(textSizeInt);
                paint.getTextBounds(textToPaint, 0, textToPaint.length(), textBounds);
            }
        } while (fontSizeStep > 0 && textBounds.width() < widthToFit && textBounds.height() < heightToFit);
        --textSizeInt;
        return textSizeInt;
    }
}
