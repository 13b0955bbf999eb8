package com.wk.zsplat.big_portal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button whose art is a plain placeholder: it shows its word (android:contentDescription)
 * white on a grey pill over the picture, and hides and shows with the view.
 */
public class WordImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pill = new RectF();

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String word = String.valueOf(getContentDescription());
        float x = getWidth() / 2f, y = getHeight() / 2f;
        float w = paint.measureText(word) / 2 + 3, h = paint.getTextSize() / 2 + 4;
        paint.setColor(0xFF616161);
        pill.set(x - w, y - h, x + w, y + h);
        canvas.drawRoundRect(pill, h, h, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(word, x, y - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
