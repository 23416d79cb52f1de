/*
 * Draws a horizontal bar chart of named values: alternating row stripes, a numbered vertical grid,
 * then one bar and label per entry in map order. setmExtValues must be called before the view is
 * measured or drawn, because onMeasure, drawGrid and drawValueLabels read the map and a null map
 * throws. Sizes are converted from dp and sp once, at construction, and the height grows with the
 * number of entries.
 */
package at.plandata.rdv4m_mobile.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExterieurChartView
        extends View {


    /**
     * Sizes in dp, text sizes in sp, converted in initDimensions. columnCount splits the width
     * into columnCount + 1 equal steps for the grid and bars.
     */
    private static int columnCount = 7;
    private static int tickSpacing = 10;
    private static float itemSize = 24;
    private static float itemGap = 10;
    private static float topMargin = 60;
    private static float lineSpacing = 10;
    private static float valueTextSize = 16;
    private static float gridTextSize = 14;
    /**
     * Maps label to value; iteration order sets each bar's row.
     */
    private LinkedHashMap<String, Float> values;
    private Paint linePaint;
    private Paint textPaint;

    private Context context;
    private int barColor;
    private int gridColor;
    private float gapSize;
    private float labelX;
    private float valueTextSizePx;
    private float topOffset;
    private float gridTextSizePx;
    private float itemSpan;

    public ExterieurChartView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExterieurChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void initColors() {
        barColor = context.getResources().getColor(android.R.color.holo_blue_dark);
        gridColor = context.getResources().getColor(android.R.color.background_light);
    }

    private void init() {

        setDrawingCacheEnabled(false); // turn off caching by default.
        //Init colors
        initColors();
        initDimensions();

    }

    private void initDimensions() {
        // Each row takes itemSpan + gapSize pixels. For example, at density 2, 24dp and 10dp give
        // 48 + 20 = 68 px per row, and topOffset is 120 px.
        itemSpan = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemSize, getResources().getDisplayMetrics());
        gapSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemGap, getResources().getDisplayMetrics());
        topOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin, getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tickSpacing, getResources().getDisplayMetrics());
        labelX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineSpacing, getResources().getDisplayMetrics());
        valueTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, valueTextSize, getResources().getDisplayMetrics());
        gridTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, gridTextSize, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawGrid runs first so the bars and labels are painted over the stripes and grid lines.
        linePaint = new Paint();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        drawGrid(canvas);
        drawValueLabels(canvas);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural height is rows times row pitch plus the top offset; for example, 5 values at 68
        // px per row plus 120 px gives 460 px.
        int height = (int) (values.size() * (itemSpan + gapSize) + topOffset);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int h;
        // EXACTLY takes the parent's size, AT_MOST caps the natural height at it, and UNSPECIFIED
        // uses the natural height; the width is always taken from the spec.
        if (hMode == MeasureSpec.EXACTLY) {
            h = hSize;
        } else if (hMode == MeasureSpec.AT_MOST) {
            h = Math.min(height, hSize);
        } else {
            h = height;
        }
        setMeasuredDimension(w, View.resolveSize(h, heightMeasureSpec));
    }


    public void setmExtValues(LinkedHashMap<String, Float> values) {

        this.values = values;

    }

    private void drawValueLabels(Canvas canvas) {

        linePaint.reset();
        int index = 0;
        for (Map.Entry<String, Float> t : values.entrySet()) {
            // Row index times row pitch gives the bar's vertical offset. The label shows the key
            // and the value cut to an int, so 103.7 appears as "(103)".
            drawBar(canvas, t.getValue(), index * (itemSpan + gapSize), t.getKey().toString() + " (" + t.getValue().intValue() + ")");
            index++;
        }


    }

    private void drawGrid(Canvas canvas) {
        int width = getWidth();
        //Draw Background:
        for (int l = 0; l < values.size(); l++) {
            if (l % 2 == 0) {
                linePaint.setColor(gridColor);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(itemSpan + gapSize);
                canvas.drawLine(
                        getLeft(),
                        getTop() + (itemSpan + gapSize) * (l) + topOffset,
                        getRight(),
                        getTop() + (itemSpan + gapSize) * (l) + topOffset,
                        linePaint);
            }
        }
        linePaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(gridTextSizePx);
        textPaint.setStyle(Paint.Style.FILL);


        // width / (columnCount + 1) is an int step. For width 1000 the step is 125, the first line
        // is at 212.5, and lines follow every 125 px while below 990, giving seven lines labelled
        // 64, 76 … 136.
        int i = 1;
        int number = 64;
        for (float kmRef = width / (columnCount + 1) * 1.7f; kmRef < width - 10; kmRef += width / (columnCount + 1)) {

            // Moves the label left by 4 px per digit so it sits roughly centred on its line.
            canvas.drawText(String.valueOf(number), kmRef - 4.0f * String.valueOf(number).length(), getTop() + gridTextSizePx + 5, textPaint);
            // The fourth line (100 in the example above) is drawn solid; all others are dashed.
            if (i == (columnCount + 1) / 2) {

                linePaint.setPathEffect(null);
            } else {

                linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
                linePaint.setStyle(Paint.Style.STROKE);

            }
            canvas.drawLine(kmRef, getTop() + gridTextSizePx + 15, kmRef, values.size() * (itemSpan + gapSize) + topOffset, linePaint);
            i++;
            number = number + 12;
        }

    }

    private void drawBar(Canvas canvas, float length, float offset, String lable) {
        // Bars start 0.7 steps right of centre and grow width/12/(columnCount+1) px per unit above
        // 100, so values under 100 draw leftwards. For width 1000, value 100 starts at 587.5, on
        // the grid line labelled 100, and value 112 ends at 712.5, on the 112 line.
        length = length - 100;
        linePaint.reset();
        linePaint.setColor(barColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(itemSpan);
        canvas.drawLine(
                getWidth() / 2f + getWidth() / (columnCount + 1) * 0.7f,
                getTop() + topOffset + offset,
                getWidth() / 2f + getWidth() / (columnCount + 1) * 0.7f + getWidth() / 12f / (columnCount + 1) * (length),
                getTop() + topOffset + offset,
                linePaint);

        linePaint.reset();
        textPaint.setTextSize(valueTextSizePx);
        textPaint.setAntiAlias(true);
        // Labels sit at the left margin labelX, slightly below the bar's centre line.
        canvas.drawText(lable,
                labelX,
                getTop() + topOffset + offset + itemSpan * 0.3f,
                textPaint
        );

    }

}
