package at.plandata.rdv4m_mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * White circle with a count in its middle, e.g. the number of rows below a list header.
 */
public class CountIndicatorView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String countText = "0";

    public CountIndicatorView(Context context) {
        this(context, null);
    }

    public CountIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setCount(int count) {
        countText = String.valueOf(count);
        // The text width may change, so the size is measured again.
        requestLayout();
        invalidate();
    }

    /**
     * @param colorRes the color resource of the count text
     */
    public void setTextColor(@ColorRes int colorRes) {
        textPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    /**
     * @param color the color of the count text, in a form that Color.parseColor reads, e.g.
     *              "#FF607D8B"
     */
    public void setTextColor(String color) {
        textPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A circle around the text with half a text height of space on each side; at least as
        // wide as it is high.
        float textHeight = textPaint.descent() - textPaint.ascent();
        int diameter = (int) Math.ceil(Math.max(textPaint.measureText(countText), textHeight) + textHeight);
        setMeasuredDimension(resolveSize(diameter + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(diameter + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;

        canvas.drawCircle(centerX, centerY, Math.min(width, height) / 2, circlePaint);
        // The baseline is moved down by half the text height, so the text is centered vertically.
        canvas.drawText(countText, centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
