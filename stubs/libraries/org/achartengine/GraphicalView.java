// Stand-in for achartengine's GraphicalView (chart library, not served): a View that draws the dataset's
// series with their renderers (titles, axes, grid, labels, lines, points), pans when the renderer allows it
// and tells which point the last touch was nearest to.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GraphicalView extends View {

    private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final String dateFormat;
    private final Paint paint = new Paint();
    private final DecimalFormat numberFormat = new DecimalFormat("#.##");

    // Filled by layoutChart(): {xMin, xMax, yMin, yMax} shown, the plot area and the axis labels.
    private final double[] range = new double[4];
    private final RectF chartArea = new RectF();
    private final List<Double> xLabelValues = new ArrayList<Double>();
    private final List<String> xLabelTexts = new ArrayList<String>();
    private final List<Double> yLabelValues = new ArrayList<Double>();
    private final List<String> yLabelTexts = new ArrayList<String>();
    private float yLabelsWidth;

    /**
     * Panning is kept in these offsets and never written back to the renderer, unlike
     * achartengine, which pans by changing the renderer's axis range; the renderer's pan limits
     * are not applied here either.
     */
    private double panX, panY;
    private float lastTouchX = Float.NaN, lastTouchY = Float.NaN;

    /**
     * This stub takes the dataset, renderer and date format directly, unlike achartengine, whose
     * GraphicalView is built from a chart object.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                         String dateFormat) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.dateFormat = dateFormat;
    }

    public void repaint() {
        postInvalidate();
    }

    /** The point nearest the last touch, if it lies within the renderer's selectable buffer; else null. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (!renderer.isClickEnabled() || Float.isNaN(lastTouchX) || !layoutChart()) {
            return null;
        }
        SeriesSelection selection = null;
        double nearest = renderer.getSelectableBuffer();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double distance = Math.hypot(toScreenX(series.getX(i)) - lastTouchX, toScreenY(series.getY(i)) - lastTouchY);
                if (distance <= nearest) {
                    nearest = distance;
                    selection = new SeriesSelection(s, i, series.getX(i), series.getY(i));
                }
            }
        }
        return selection;
    }

    /**
     * This stub ignores the renderer's zoom settings: there is no pinch zoom and there are no zoom
     * buttons, unlike achartengine.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean panEnabled = renderer.isPanXEnabled() || renderer.isPanYEnabled();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (panEnabled && layoutChart()) {
                    if (renderer.isPanXEnabled()) {
                        panX -= (event.getX() - lastTouchX) / chartArea.width() * (range[1] - range[0]);
                    }
                    if (renderer.isPanYEnabled()) {
                        panY += (event.getY() - lastTouchY) / chartArea.height() * (range[3] - range[2]);
                    }
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    invalidate();
                }
                break;
        }
        return super.onTouchEvent(event) || panEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        paint.setAntiAlias(renderer.isAntialiasing());
        paint.setTypeface(renderer.getTextTypeface());
        canvas.drawColor(renderer.getMarginsColor());
        if (!layoutChart()) {
            return;
        }
        if (renderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(chartArea, paint);
        }
        drawGridAndAxes(canvas);
        drawSeries(canvas);
        drawLabelsAndTitles(canvas);
    }

    private void drawGridAndAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(renderer.getGridColor());
        if (renderer.isShowGridX()) {
            for (double x : xLabelValues) {
                float sx = toScreenX(x);
                canvas.drawLine(sx, chartArea.top, sx, chartArea.bottom, paint);
            }
        }
        if (renderer.isShowGridY()) {
            for (double y : yLabelValues) {
                float sy = toScreenY(y);
                canvas.drawLine(chartArea.left, sy, chartArea.right, sy, paint);
            }
        }
        if (renderer.isShowAxes()) {
            paint.setColor(renderer.getAxesColor());
            canvas.drawLine(chartArea.left, chartArea.bottom, chartArea.right, chartArea.bottom, paint);
            canvas.drawLine(chartArea.left, chartArea.top, chartArea.left, chartArea.bottom, paint);
        }
    }

    private void drawSeries(Canvas canvas) {
        float pointSize = renderer.getPointSize();
        canvas.save();
        canvas.clipRect(chartArea.left - pointSize, chartArea.top - pointSize, chartArea.right + pointSize,
                chartArea.bottom + pointSize);
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            float lineWidth = seriesRenderer.getLineWidth() * (seriesRenderer.isHighlighted() ? 2 : 1);

            Path path = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                if (i == 0) {
                    path.moveTo(toScreenX(series.getX(i)), toScreenY(series.getY(i)));
                } else {
                    path.lineTo(toScreenX(series.getX(i)), toScreenY(series.getY(i)));
                }
            }
            paint.setColor(seriesRenderer.getColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            float[] intervals = seriesRenderer.getStroke().getIntervals();
            paint.setPathEffect(intervals != null ? new DashPathEffect(intervals, 0) : null);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);

            for (int i = 0; i < series.getItemCount(); i++) {
                float sx = toScreenX(series.getX(i));
                float sy = toScreenY(series.getY(i));
                // Only CIRCLE is drawn as its shape here. Every other style becomes a round dot
                // one line width across, unlike achartengine, which draws squares, triangles,
                // diamonds and crosses.
                if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
                    paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    paint.setStrokeWidth(seriesRenderer.getPointStrokeWidth());
                    canvas.drawCircle(sx, sy, pointSize * (seriesRenderer.isHighlighted() ? 1.5f : 1), paint);
                } else {
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeWidth(lineWidth);
                    canvas.drawPoint(sx, sy, paint);
                    paint.setStrokeCap(Paint.Cap.BUTT);
                }
                if (seriesRenderer.isDisplayChartValues()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(numberFormat.format(series.getY(i)), sx, sy - pointSize - 4, paint);
                }
            }
        }
        canvas.restore();
    }

    private void drawLabelsAndTitles(Canvas canvas) {
        float labelsSize = renderer.getLabelsTextSize();
        float axisTitleSize = renderer.getAxisTitleTextSize();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(labelsSize);

        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(renderer.getXLabelsAlign());
        float labelY = chartArea.bottom + labelsSize + 4;
        for (int i = 0; i < xLabelValues.size(); i++) {
            float sx = toScreenX(xLabelValues.get(i));
            canvas.save();
            canvas.rotate(renderer.getXLabelsAngle(), sx, labelY);
            canvas.drawText(xLabelTexts.get(i), sx, labelY, paint);
            canvas.restore();
        }

        // Only scale 0's label color is used, and a single y axis is drawn, unlike achartengine,
        // which supports several y scales.
        paint.setColor(renderer.getYLabelsColor(0));
        Paint.Align yAlign = renderer.getYLabelsAlign();
        paint.setTextAlign(yAlign);
        float labelX = yAlign == Paint.Align.LEFT ? chartArea.left + 4
                : yAlign == Paint.Align.RIGHT ? chartArea.left - 4 : chartArea.left - yLabelsWidth / 2 - 4;
        for (int i = 0; i < yLabelValues.size(); i++) {
            canvas.drawText(yLabelTexts.get(i), labelX, toScreenY(yLabelValues.get(i)) + labelsSize / 3, paint);
        }

        paint.setColor(renderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        float titleSize = renderer.getChartTitleTextSize();
        if (!isEmpty(renderer.getChartTitle())) {
            paint.setTextSize(titleSize);
            canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, (chartArea.top + titleSize) / 2, paint);
        }
        float bottom = getHeight() - 4;
        if (renderer.isShowLegend()) {
            drawLegend(canvas, bottom);
            bottom -= labelsSize + 8;
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(Paint.Align.CENTER);
        }
        paint.setTextSize(axisTitleSize);
        if (!isEmpty(renderer.getXTitle())) {
            canvas.drawText(renderer.getXTitle(), chartArea.centerX(), bottom, paint);
        }
        if (!isEmpty(renderer.getYTitle())) {
            canvas.save();
            canvas.rotate(-90, axisTitleSize + 2, chartArea.centerY());
            canvas.drawText(renderer.getYTitle(), axisTitleSize + 2, chartArea.centerY(), paint);
            canvas.restore();
        }
    }

    private void drawLegend(Canvas canvas, float baseline) {
        float size = renderer.getLabelsTextSize();
        float x = chartArea.left;
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            canvas.drawRect(x, baseline - size / 2 - 1, x + size, baseline - size / 2 + 1, paint);
            x += size + 4;
            String title = dataset.getSeriesAt(s).getTitle();
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(title, x, baseline, paint);
            x += paint.measureText(title) + size;
        }
    }

    /**
     * Works out the shown range (the renderer's axis limits where set, else the data's, moved by panning),
     * the axis labels and the plot area: the renderer's margins, widened where labels and titles need room.
     * False when there is no room to draw.
     */
    private boolean layoutChart() {
        double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                xMin = Math.min(xMin, series.getX(i));
                xMax = Math.max(xMax, series.getX(i));
                yMin = Math.min(yMin, series.getY(i));
                yMax = Math.max(yMax, series.getY(i));
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
            yMin = 0;
            yMax = 1;
        }
        if (xMin == xMax) {
            double pad = dateFormat != null ? DAY_IN_MILLIS : 1;
            xMin -= pad;
            xMax += pad;
        }
        if (yMin == yMax) {
            yMin -= 1;
            yMax += 1;
        }
        range[0] = (Double.isNaN(renderer.getXAxisMin()) ? xMin : renderer.getXAxisMin()) + panX;
        range[1] = (Double.isNaN(renderer.getXAxisMax()) ? xMax : renderer.getXAxisMax()) + panX;
        range[2] = (Double.isNaN(renderer.getYAxisMin()) ? yMin : renderer.getYAxisMin()) + panY;
        range[3] = (Double.isNaN(renderer.getYAxisMax()) ? yMax : renderer.getYAxisMax()) + panY;
        if (range[1] <= range[0] || range[3] <= range[2]) {
            return false;
        }

        xLabelValues.clear();
        xLabelTexts.clear();
        SimpleDateFormat dateFormatter = dateFormat != null ? new SimpleDateFormat(dateFormat) : null;
        // Labels are spaced evenly between the range's ends. For example, a range of 0 to 10 with
        // 3 labels gives 0, 5 and 10. achartengine instead picks rounded steps inside the range.
        for (int i = 0; i < renderer.getXLabels(); i++) {
            double x = renderer.getXLabels() == 1 ? range[0]
                    : range[0] + (range[1] - range[0]) * i / (renderer.getXLabels() - 1);
            xLabelValues.add(x);
            xLabelTexts.add(dateFormatter != null ? dateFormatter.format(new Date((long) x)) : numberFormat.format(x));
        }
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            if (label.getKey() >= range[0] && label.getKey() <= range[1]) {
                xLabelValues.add(label.getKey());
                xLabelTexts.add(label.getValue());
            }
        }
        yLabelValues.clear();
        yLabelTexts.clear();
        for (int i = 0; i < renderer.getYLabels(); i++) {
            double y = renderer.getYLabels() == 1 ? range[2]
                    : range[2] + (range[3] - range[2]) * i / (renderer.getYLabels() - 1);
            yLabelValues.add(y);
            yLabelTexts.add(numberFormat.format(y));
        }

        float labelsSize = renderer.getLabelsTextSize();
        float axisTitleSize = renderer.getAxisTitleTextSize();
        paint.setTextSize(labelsSize);
        yLabelsWidth = 0;
        for (String text : yLabelTexts) {
            yLabelsWidth = Math.max(yLabelsWidth, paint.measureText(text));
        }
        float xLabelsWidth = 0;
        for (String text : xLabelTexts) {
            xLabelsWidth = Math.max(xLabelsWidth, paint.measureText(text));
        }

        int[] margins = renderer.getMargins();
        float top = margins[0];
        if (!isEmpty(renderer.getChartTitle())) {
            top = Math.max(top, renderer.getChartTitleTextSize() + 8 + renderer.getPointSize());
        }
        float left = renderer.getYLabelsAlign() == Paint.Align.LEFT ? 0 : yLabelsWidth + 6;
        if (!isEmpty(renderer.getYTitle())) {
            left += axisTitleSize + 6;
        }
        left = Math.max(margins[1], left);
        float bottom = xLabelValues.isEmpty() ? 0
                : labelsSize + 6 + (float) Math.abs(Math.sin(Math.toRadians(renderer.getXLabelsAngle()))) * xLabelsWidth;
        if (!isEmpty(renderer.getXTitle())) {
            bottom += axisTitleSize + 6;
        }
        if (renderer.isShowLegend()) {
            bottom += labelsSize + 8;
        }
        bottom = Math.max(margins[2], bottom + 2);
        float right = renderer.getXLabelsAlign() == Paint.Align.CENTER ? xLabelsWidth / 2 + 2 : 0;
        right = Math.max(margins[3], right);
        if (renderer.getXLabelsAlign() == Paint.Align.CENTER) {
            left = Math.max(left, xLabelsWidth / 2 + 2);
        }
        chartArea.set(left, top, getWidth() - right, getHeight() - bottom);
        return chartArea.width() > 0 && chartArea.height() > 0;
    }

    private float toScreenX(double x) {
        return (float) (chartArea.left + (x - range[0]) / (range[1] - range[0]) * chartArea.width());
    }

    private float toScreenY(double y) {
        return (float) (chartArea.bottom - (y - range[2]) / (range[3] - range[2]) * chartArea.height());
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
