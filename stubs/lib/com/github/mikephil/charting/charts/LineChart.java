/*
 * Small replacement of MPAndroidChart's LineChart, written for this project because no registry
 * here serves that library. A plain View that draws the data sets of a LineData as lines inside
 * its axes: y labels and grid from the left (and right) axis, x labels and grid from the x axis,
 * and a legend of the data sets' colours and labels at the bottom. No touch gestures.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

public class LineChart extends View {
    /** Labels (and grid lines) per axis, spread evenly from the axis minimum to its maximum. */
    private static final int LABEL_COUNT = 6;
    private static final String NO_DATA = "No chart data available.";

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Path path = new Path();
    private final DecimalFormat valueFormat = new DecimalFormat("0.#");
    private LineData data;
    /** Share of each data set's entries drawn, run from 0 to 1 by animateX. */
    private float phaseX = 1f;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Utils.init(getContext());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
        textPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    /**
     * Recomputes the data's bounds and the axis ranges that were not fixed, after the data
     * changed. Call invalidate to redraw.
     */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        data.notifyDataChanged();
        xAxis.calculate(data.getXMin(), data.getXMax());
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * This chart has no touch gestures (highlight, drag, zoom), so touches always pass on to the
     * views around it, as they do in a chart with touch disabled.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * Draws the lines from left to right over the given time, with a linear easing.
     */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float pad = Utils.convertDpToPixel(4f);
        float lineHeight = textPaint.getFontSpacing();
        boolean xEnabled = xAxis.isEnabled();
        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;

        // the plot area, inside the labels and the legend
        float left = pad + (axisLeft.isEnabled() ? labelWidth(axisLeft) + pad : 0);
        float right = getWidth() - pad - (axisRight.isEnabled() ? labelWidth(axisRight) + pad : 0);
        float legendHeight = legend.isEnabled() ? drawLegend(null, 0) * lineHeight + pad : 0;
        float top = pad + lineHeight / 2 + (xEnabled && xOnTop ? lineHeight : 0);
        float bottom = getHeight() - pad - legendHeight - (xEnabled && !xOnTop ? lineHeight : lineHeight / 2);
        if (right <= left || bottom <= top) {
            return;
        }

        if (axisLeft.isEnabled()) {
            drawYAxis(canvas, axisLeft, left, top, right, bottom, left - pad, Paint.Align.RIGHT);
        }
        if (axisRight.isEnabled()) {
            drawYAxis(canvas, axisRight, left, top, right, bottom, right + pad, Paint.Align.LEFT);
        }
        if (xEnabled) {
            drawXAxis(canvas, left, top, right, bottom, xOnTop ? top - pad - textPaint.descent()
                    : bottom + pad - textPaint.ascent(), xOnTop ? top : bottom);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, getHeight() - legendHeight);
        }

        float xMin = xAxis.getAxisMinimum();
        float xScale = (right - left) / (xAxis.getAxisMaximum() - xMin);
        float yMin = axisLeft.getAxisMinimum();
        float yScale = (bottom - top) / (axisLeft.getAxisMaximum() - yMin);
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (ILineDataSet set : data.getDataSets()) {
            int count = (int) Math.ceil(set.getEntryCount() * phaseX);
            path.reset();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float px = left + (e.getX() - xMin) * xScale;
                float py = bottom - (e.getY() - yMin) * yScale;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
                if (set.isDrawValuesEnabled()) {
                    textPaint.setColor(set.getColor());
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(valueFormat.format(e.getY()), px, py - pad, textPaint);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            canvas.drawPath(path, linePaint);
        }
        canvas.restore();
    }

    private float labelValue(AxisBase axis, int i) {
        float min = axis.getAxisMinimum();
        return min + (axis.getAxisMaximum() - min) * i / (LABEL_COUNT - 1);
    }

    private float labelWidth(AxisBase axis) {
        float width = 0;
        for (int i = 0; i < LABEL_COUNT; i++) {
            width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getAxisLabel(labelValue(axis, i), axis)));
        }
        return width;
    }

    /**
     * Horizontal grid lines with their labels at labelX, and the axis line at that side.
     */
    private void drawYAxis(Canvas canvas, YAxis axis, float left, float top, float right, float bottom,
                           float labelX, Paint.Align align) {
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        float offset = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < LABEL_COUNT; i++) {
            float y = bottom - (bottom - top) * i / (LABEL_COUNT - 1);
            canvas.drawLine(left, y, right, y, gridPaint);
            canvas.drawText(axis.getValueFormatter().getAxisLabel(labelValue(axis, i), axis), labelX, y - offset, textPaint);
        }
        float lineX = align == Paint.Align.RIGHT ? left : right;
        canvas.drawLine(lineX, top, lineX, bottom, gridPaint);
    }

    /**
     * Vertical grid lines with their labels on the baseline labelY, and the axis line at lineY.
     */
    private void drawXAxis(Canvas canvas, float left, float top, float right, float bottom, float labelY, float lineY) {
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LABEL_COUNT; i++) {
            float x = left + (right - left) * i / (LABEL_COUNT - 1);
            canvas.drawLine(x, top, x, bottom, gridPaint);
            String label = xAxis.getValueFormatter().getAxisLabel(labelValue(xAxis, i), xAxis);
            // the outer labels are moved in as far as needed to stay inside the view
            float half = textPaint.measureText(label) / 2;
            canvas.drawText(label, Math.max(half, Math.min(getWidth() - half, x)), labelY, textPaint);
        }
        canvas.drawLine(left, lineY, right, lineY, gridPaint);
    }

    /**
     * Lays out a colour box and the label of each data set in rows from the left, and draws them
     * from top when canvas is not null. Returns the number of rows.
     */
    private int drawLegend(Canvas canvas, float top) {
        float pad = Utils.convertDpToPixel(4f);
        float box = textPaint.getTextSize() * 0.8f;
        float lineHeight = textPaint.getFontSpacing();
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        int rows = 1;
        float x = pad;
        for (ILineDataSet set : data.getDataSets()) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            float width = box + pad + textPaint.measureText(label);
            if (legend.isWordWrapEnabled() && x > pad && x + width > getWidth() - pad) {
                rows++;
                x = pad;
            }
            if (canvas != null) {
                float baseline = top + (rows - 1) * lineHeight - textPaint.ascent();
                linePaint.setColor(set.getColor());
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, baseline - box, x + box, baseline, linePaint);
                linePaint.setStyle(Paint.Style.STROKE);
                canvas.drawText(label, x + box + pad, baseline, textPaint);
            }
            x += width + 2 * pad;
        }
        return rows;
    }
}
