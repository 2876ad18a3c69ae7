/*
 * A GradientDrawable background with the uppercase initials of a name drawn centred in white
 * sans-serif-light text. setName recomputes the letters, and draw measures them against the
 * current bounds on every pass, so size changes need no extra call.
 */
package com.calnedex.incomingcallhandler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

public class InitialsDrawable extends GradientDrawable {
    private final Context context;
    private final Paint paint;
    private final Rect bounds;
    private String letters;

    public InitialsDrawable(final Context context) {
        this.paint = new Paint();
        this.bounds = new Rect();
        this.letters = "";
        this.context = context;
        // A radius of 100 px turns any side of up to 200 px into a full semicircle.
        this.setCornerRadius(100);
        this.setTextSize(32);
        this.paint.setAntiAlias(true);
        this.paint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        this.paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Horizontal centring uses the advance width and vertical centring the glyph height; textY
        // is the baseline. For bounds 100 high and text 20 high, y = 20 + 40 = 60, so the glyphs
        // span 40 to 60.
        paint.getTextBounds(letters, 0, letters.length(), bounds);
        final float textWidth = paint.measureText(letters);
        final float textHeight = bounds.height();
        final float textX = (getBounds().width() - textWidth) / 2f;
        final float textY = textHeight + (getBounds().height() - textHeight) / 2f;

        canvas.drawText(letters, textX, textY, paint);
    }

    public void setName(final String name) {
        this.letters = getInitials(name);
    }

    public void setTextSize(final int textSizeSp) {
        final Resources resources = context.getResources();
        // Converts sp to pixels with the display metrics; for example, 32 sp at density 2 with
        // default font scale gives 64 px.
        final float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, resources.getDisplayMetrics());
        paint.setTextSize(textSizePx);
    }

    private static String getInitials(final String name) {
        // Splits on every non-word character. "mary-ann smith" gives "MAS", and empty pieces from
        // consecutive separators are skipped.
        final String[] split = name.split("\\W");
        final StringBuilder builder = new StringBuilder();

        for (String word : split) {
            if (word.length() > 0)
                builder.append(word.charAt(0));
        }

        return builder.toString().toUpperCase();
    }
}
