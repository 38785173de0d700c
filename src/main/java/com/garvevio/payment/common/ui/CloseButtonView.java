/*
 * Draws a fixed-size round close button: onMeasure always reports a 22dp square whatever the
 * parent allows, and onDraw paints a translucent dark circle of 10dp radius at the centre with a
 * light × glyph over it.
 */
package com.garvevio.payment.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garvevio.payment.metadata.SdkUtils;

public final class CloseButtonView extends View {
    private final Paint mFillPaint;
    private final Paint mStrokePaint;
    private final Context mContext;
    private int mSize;

    public CloseButtonView(Context context) {
        this(context, null);
    }

    /**
     * Any attributes are dropped, since super always receives null, so the view cannot be styled
     * from XML.
     */
    private CloseButtonView(Context context, AttributeSet attrs) {
        super(context, null);
        this.mContext = context;
        this.mFillPaint = new Paint();
        this.mStrokePaint = new Paint();
        this.mFillPaint.setAntiAlias(true);
        this.mStrokePaint.setAntiAlias(true);
        this.mFillPaint.setStyle(Paint.Style.FILL);
        this.mStrokePaint.setStyle(Paint.Style.STROKE);
        this.mSize = SdkUtils.dpToPx(context, 22);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        //圆形的半径;在view中心
        int center = getWidth() / 2;
        // One centre value serves as both x and y, which holds because onMeasure makes the view
        // square.
        int radius = SdkUtils.dpToPx(mContext, 10);

        mFillPaint.setColor(Color.parseColor("#80000000"));
        canvas.drawCircle(center, center, radius, mFillPaint);

        //用文字绘制叉;按比例画
        int crossX = center / 2;
        // The glyph starts at a quarter of the width and its baseline drops a third of the text
        // size below centre; at density 2 the view is 44px, so x is 11 and the baseline is 22 +
        // 40/3 = 35.
        int crossSize = SdkUtils.dpToPx(mContext, 20);

        mStrokePaint.setStrokeWidth(0);
        mStrokePaint.setColor(Color.parseColor("#f1f1f1"));
        mStrokePaint.setTextSize(crossSize);
        canvas.drawText("×", crossX, center + crossSize / 3, mStrokePaint);
        super.onDraw(canvas);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mSize, mSize);
    }
}
