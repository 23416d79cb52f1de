/*
 * Lays out its visible children left to right and wraps them onto a new row when the next one
 * would pass the available width. onMeasure measures each child, groups the children into
 * RowMeasurement rows that track their summed width and tallest height, sizes the view from those
 * rows and stores them in measurements. onLayout then walks the same children again, repeats the
 * wrap test against the measured width and steps down by the stored row heights, so it relies on a
 * prior onMeasure.
 */
package at.plandata.rdv4m_mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import at.plandata.rdv4m.mobile.at.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RowLayout extends ViewGroup {
    private final int horizontalSpacing;
    private final int verticalSpacing;
    /**
     * Rows from the last onMeasure, read by onLayout for row heights; the list is replaced on each
     * measure pass, not changed.
     */
    private List<RowMeasurement> measurements = Collections.emptyList();

    public RowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.RowLayout);
        // Indexes 0 and 1 are the first two entries of the RowLayout styleable; either spacing
        // falls back to 5 pixels when the attribute is absent.
        horizontalSpacing = typedArray.getDimensionPixelSize(0, 5);
        verticalSpacing = typedArray.getDimensionPixelSize(1, 5);
        typedArray.recycle();
    }

    /**
     * Measure and layout both iterate this list, so they see the same children in the same order;
     * INVISIBLE children keep their space and only GONE ones are skipped.
     */
    private List<View> getLayoutChildren() {
        List<View> layoutChildren = new ArrayList<>();

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                layoutChildren.add(child);
            }
        }

        return layoutChildren;
    }

    protected int getHorizontalPadding() {
        return getPaddingLeft() + getPaddingRight();
    }

    protected int getVerticalPadding() {
        return getPaddingTop() + getPaddingBottom();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = getMeasuredWidth() - getPaddingRight();
        int maxLeft = getPaddingLeft();

        Iterator<RowMeasurement> measurementIterator = measurements.iterator();
        // Row heights are consumed in order as the layout wraps, starting with the first measured
        // row.
        RowMeasurement rowMeasurement = measurementIterator.next();

        int posX = getPaddingLeft();
        int posY = getPaddingTop();

        for (View child : getLayoutChildren()) {
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // The cursor already includes the gap after the previous child: with no padding, width
            // 100, spacing 5 and two 50-wide children, the second starts at 55 and wraps because
            // 105 > 100.
            if (posX + childWidth > maxRight) {
                posX = maxLeft;
                // Steps down by the finished row's tallest child plus the row gap.
                posY += rowMeasurement.getHeight() + verticalSpacing;

                // If layout wraps more often than measurement did, the last row's height is reused
                // instead of calling next() past the end.
                if (measurementIterator.hasNext()) {
                    rowMeasurement = measurementIterator.next();
                }
            }

            child.layout(posX, posY, posX + childWidth, posY + childHeight);

            posX += childWidth + horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Content space inside the padding; with an UNSPECIFIED width it is not a limit, since
        // RowMeasurement then never overflows.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getHorizontalPadding();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getVerticalPadding();

        List<RowMeasurement> rowMeasurements = new ArrayList<>();
        // A row exists before the loop, so with no children the view measures as just its padding.
        RowMeasurement rowMeasurement = new RowMeasurement(sizeWidth, widthMode);
        rowMeasurements.add(rowMeasurement);

        for (View child : getLayoutChildren()) {
            final LayoutParams childLayoutParams = child.getLayoutParams();

            final int childWidthMeasureSpec = makeChildMeasureSpec(childLayoutParams.width, sizeWidth, widthMode);
            final int childHeightMeasureSpec = makeChildMeasureSpec(childLayoutParams.height, sizeHeight, heightMode);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // With sizeWidth 100, spacing 5 and child widths 40, 40, 30 the row grows to 40, then
            // 85; adding 30 would give 120, so a new row starts holding 30.
            if (rowMeasurement.wouldOverflow(childWidth)) {
                rowMeasurement = new RowMeasurement(sizeWidth, widthMode);
                rowMeasurements.add(rowMeasurement);
            }

            rowMeasurement.addChild(childWidth, childHeight);
        }

        int totalHeight = 0;
        int totalWidth = 0;
        // The gap is added between rows but not after the last. Continuing the example with row
        // heights 25 and 10, height is 25 + 5 + 10 = 40 and width is the wider row, 85.
        for (int i = 0; i < rowMeasurements.size(); i++) {
            rowMeasurement = rowMeasurements.get(i);
            totalHeight += rowMeasurement.getHeight();
            if (i < rowMeasurements.size() - 1) {
                totalHeight += verticalSpacing;
            }
            totalWidth = Math.max(totalWidth, rowMeasurement.getWidth());
        }

        // EXACTLY reports the requested size whatever the content; AT_MOST and UNSPECIFIED both
        // report content plus padding, not clamped to the spec size.
        final int measuredWidth = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) :
                getHorizontalPadding() + totalWidth;
        final int measuredHeight = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) :
                getVerticalPadding() + totalHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);

        measurements = Collections.unmodifiableList(rowMeasurements);
    }

    /**
     * MATCH_PARENT gets the full content size exactly, WRAP_CONTENT gets it as an upper bound
     * (unbounded when the parent is unbounded), and any other value is taken as a fixed pixel
     * size.
     */
    private int makeChildMeasureSpec(final int childDimension, final int available, final int sizeMode) {
        switch (childDimension) {
            case LayoutParams.MATCH_PARENT:
                return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
            case LayoutParams.WRAP_CONTENT:
                int measureSpecMode;
                if (sizeMode == MeasureSpec.UNSPECIFIED) {
                    measureSpecMode = MeasureSpec.UNSPECIFIED;
                }
                else {
                    measureSpecMode = MeasureSpec.AT_MOST;
                }

                return MeasureSpec.makeMeasureSpec(available, measureSpecMode);
        }

        return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
    }

    /**
     * Running totals for one row while measuring; an inner class so it can read horizontalSpacing.
     */
    private final class RowMeasurement {
        private final int maxWidth;
        private final int sizeMode;

        private int width;
        private int height;

        RowMeasurement(int maxWidth, int sizeMode) {
            this.maxWidth = maxWidth;
            this.sizeMode = sizeMode;
        }

        public int getWidth() {
            return width;
        }

        private int widthIncluding(int childWidth) {
            // A width of 0 marks an empty row, so its first child is added without a leading gap.
            return width != 0 ? width + horizontalSpacing + childWidth : childWidth;
        }

        public int getHeight() {
            return height;
        }

        public boolean wouldOverflow(int childWidth) {
            // With an UNSPECIFIED width nothing overflows, so all children share one row.
            return sizeMode != MeasureSpec.UNSPECIFIED &&
                    widthIncluding(childWidth) > maxWidth;
        }

        public void addChild(int childWidth, int childHeight) {
            this.width = widthIncluding(childWidth);
            this.height = Math.max(height, childHeight);
        }
    }
}
