/*
 * Draws a line chart of one test's results over time with AChartEngine, together with horizontal
 * lines for the upper and lower range bounds. onCreate reads the point count, names, value and
 * date lists and range strings from the fragment's arguments and parses the bounds. onCreateView
 * inflates the layout and calls openChart. openChart parses each date and value, builds three time
 * series with matching renderers, and adds the chart view to the chart_container layout. Tapping a
 * point on the values series shows its date and value in a toast.
 */
package com.hw.health.HomeScreens;

import Utility.MyConstants;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hw.health.R;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AChartFragment extends Fragment implements MyConstants {

    private GraphicalView mChart;
    /**
     * Pattern used to parse the incoming date strings, to label the X axis and to format the date
     * in the click toast, e.g. "05 Mar 2016"; with no explicit locale the month abbreviation
     * follows the device's default locale.
     */
    private final String DATE_FORMAT = "dd MMM yyyy";
    private String TAG = AChartFragment.class.getSimpleName();
    private String testName = "", unitName = "";
    private ArrayList<String> valuesArray = new ArrayList<String>(), dateArray = new ArrayList<String>();
    private String minRange = "", maxRange = "";
    /**
     * The range bounds keep their initial 0 when parsing fails in onCreate before they are
     * assigned.
     */
    private float minValue = 0, maxValue = 0, YAxisMin = 0, YAxisMax = 0;
    private Date XAxisMin, XAxisMax;
    /**
     * Taken from the arguments; openChart sizes its arrays by it and reads this many entries from
     * each list.
     */
    private int numberOfPoints = 0;

    /*
     *  constructor to call the super constructor
     */

    public AChartFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle here, so the fragment needs arguments set before it
        // is created; a missing key gives 0 for ItemCount and null for the strings and lists.
        numberOfPoints = getArguments().getInt("ItemCount", 0);
        testName = getArguments().getString("TestName");
        unitName = getArguments().getString("UnitName");
        valuesArray = getArguments().getStringArrayList("TestValueArr");
        dateArray = getArguments().getStringArrayList("DateValueArr");

        minRange = getArguments().getString("MinValue");
        maxRange = getArguments().getString("MaxValue");

        // Float.parseFloat throws NumberFormatException on text like "abc" and
        // NullPointerException on a missing key; both land in this catch, so if only maxRange
        // fails, minValue keeps its parsed value and maxValue stays 0.
        try {
            minValue = Float.parseFloat(minRange);
            maxValue = Float.parseFloat(maxRange);

            Log.d(TAG, "----------maxValue-: " + maxValue);
            Log.d(TAG, "----------minValue-: " + minValue);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Graph can't be plot now!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        setHasOptionsMenu(false);
        View rootView = inflater.inflate(R.layout.fragment_line_chart1, container, false);

        // Any exception while building the chart, such as a null list from the arguments, is only
        // printed, so the fragment still shows the inflated layout without a chart.
        try {
            openChart(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }


    /**
     * Plotting graph chart with date, the chart is designed using AChart Engine
     *
     * @param root_view
     */
    private void openChart(View root_view) {

        // Dates
        Date[] date = new Date[numberOfPoints];

        // Value
        float[] values = new float[numberOfPoints];

        // One copy of each range bound per point, so the range series can be filled index by index
        // alongside the values.
        float[] max = new float[numberOfPoints];
        float[] min = new float[numberOfPoints];

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);

        // If either list holds fewer than numberOfPoints entries, get throws
        // IndexOutOfBoundsException, which the inner catch does not cover; it ends openChart and
        // reaches the catch in onCreateView.
        for (int i = 0; i < numberOfPoints; i++) {
            try {
                Log.d(TAG, "----------date[" + i + "]: " + dateArray.get(i));
                Log.d(TAG, "----------values[" + i + "]: " + valuesArray.get(i));

                date[i] = simpleDateFormat.parse(dateArray.get(i));
                values[i] = Float.parseFloat(valuesArray.get(i));

                max[i] = maxValue;
                min[i] = minValue;

                // For the first entry, YAxisMax becomes twice its value (5.5 gives 11) and
                // XAxisMax one day after its date.
                if (i == 0) {
                    YAxisMax = values[i] + values[i];

                    XAxisMax = new Date(date[i].getTime() + DateUtils.DAY_IN_MILLIS);
                }

                // For the last entry, YAxisMin becomes that value minus itself, so 0 for any
                // finite value, and XAxisMin its date.
                if (i == (numberOfPoints - 1)) {
                    YAxisMin = values[i] - values[i];

                    XAxisMin = date[i];
                }
            } catch (ParseException | NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Error in plotting graph..!", Toast.LENGTH_SHORT).show();
                // Nulling the date marks the whole point as bad, even when only the value failed
                // to parse, so the series loop below skips it in all three series.
                date[i] = null;
            }

        }

        String seriesTitle_testValue = "VALUES"; // title of first series
        String seriesTitle_maxRangeValue = "HIGHER RANGE (" + maxRange + ")"; // title of second series
        String seriesTitle_minRangeValue = "LOWER RANGE (" + minRange + ")"; // title of third series

        // Create our first series and give it a name
        TimeSeries timeSeries = new TimeSeries(seriesTitle_testValue);

        // Likewise for our second variable with whatever data we wish to use
        TimeSeries maxRangeSeries = new TimeSeries(seriesTitle_maxRangeValue);

        // Likewise for our third variable with whatever data we wish to use
        TimeSeries minRangeSeries = new TimeSeries(seriesTitle_minRangeValue);

        // Every parsed date gets one entry in each series. The range series repeat the same value at each
        // date, which draws them as horizontal lines.
        for (int i = 0; i < date.length; i++) {
            if (date[i] == null) {
                continue;
            }
            timeSeries.add(date[i], values[i]);
            maxRangeSeries.add(date[i], max[i]);
            minRangeSeries.add(date[i], min[i]);
        }


        // Combine all the multiple data set to be passed
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // The order of adding fixes the series indices: 0 is the test values, 1 the upper range
        // and 2 the lower range; the click handler reacts only to index 0.
        dataset.addSeries(timeSeries);
        dataset.addSeries(maxRangeSeries);
        dataset.addSeries(minRangeSeries);

        // Now we create the renderer
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        XYSeriesRenderer maxRangeRenderer = new XYSeriesRenderer();
        XYSeriesRenderer minRangeRenderer = new XYSeriesRenderer();

        renderer.setColor(Color.WHITE);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setPointStrokeWidth(2f);
        renderer.setFillPoints(true);
        renderer.setLineWidth(4.0f);
        renderer.setDisplayChartValues(false);

        maxRangeRenderer.setColor(Color.GREEN);
        maxRangeRenderer.setPointStyle(PointStyle.CIRCLE);
        maxRangeRenderer.setFillPoints(true);
        maxRangeRenderer.setPointStyle(PointStyle.POINT);
        maxRangeRenderer.setLineWidth(2.0f);
        maxRangeRenderer.setDisplayChartValues(false);

        minRangeRenderer.setColor(Color.YELLOW);
        maxRangeRenderer.setPointStyle(PointStyle.POINT);
        minRangeRenderer.setFillPoints(true);
        minRangeRenderer.setLineWidth(2.0f);
        minRangeRenderer.setDisplayChartValues(false);

        // Now we create the renderer
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();


        mRenderer.setChartTitle(testName + "  [Test report Vs. dates chart]");

        mRenderer.setShowGrid(false);
        mRenderer.setGridColor(Color.LTGRAY);
        mRenderer.setZoomButtonsVisible(false);
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setZoomEnabled(false);
        mRenderer.setInScroll(false);

        mRenderer.setPointSize((float) 9);
        mRenderer.setXLabelsAngle(9f);

        mRenderer.setLabelsColor(Color.WHITE);
        // Margins are given as top, left, bottom and right.
        mRenderer.setMargins(new int[]{18, 18, 18, 18});
        // Alpha 0 makes the margin area transparent, so the layout's background shows around the
        // plot.
        mRenderer.setMarginsColor(Color.argb(0, 1, 1, 1));

        mRenderer.setDisplayValues(false);
        mRenderer.setPanEnabled(false, false);


        mRenderer.setChartTitleTextSize(14);
        mRenderer.setAxisTitleTextSize(14);
        mRenderer.setLabelsTextSize(14);

        mRenderer.setShowAxes(true);
        mRenderer.setShowLegend(false);

        // Renderers are added in the same order as the series, which is how AChartEngine pairs
        // each renderer with its series.
        mRenderer.addSeriesRenderer(renderer);
        mRenderer.addSeriesRenderer(maxRangeRenderer);
        mRenderer.addSeriesRenderer(minRangeRenderer);

        LinearLayout chart_container = (LinearLayout) root_view.findViewById(R.id.chart_container);

        // The last argument is the date pattern AChartEngine uses for the X-axis labels, so the
        // labels match the format of the input dates.
        mChart = ChartFactory.getTimeChartView(getActivity(), dataset, mRenderer, DATE_FORMAT);
        mRenderer.setClickEnabled(true);
        // A tap within this buffer around a point counts as selecting that point.
        mRenderer.setSelectableBuffer(20);

        mChart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String seriesSelected = "Value";
                Format formatter = new SimpleDateFormat(DATE_FORMAT);

                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(3);

                // Returns the series and point nearest the last tap, or null when the tap hit no
                // point, in which case nothing happens.
                SeriesSelection seriesSelection = mChart.getCurrentSeriesAndPoint();
                if (seriesSelection != null) {

                    int seriesIndex = seriesSelection.getSeriesIndex();

                    // A time series stores each point's X value as the date's millisecond time, so
                    // it converts straight back to a Date; a point added for 05 Mar 2016 shows as
                    // "05 Mar 2016".
                    long dateSeconds = (long) seriesSelection.getXValue();
                    Date date = new Date(dateSeconds);
                    String strDate = formatter.format(date);

                    float amount = (float) seriesSelection.getValue();


                    // Only taps on the values series react; taps on the range lines are ignored.
                    if (seriesIndex == 0) {

                        seriesSelected = "Value";

                        Log.d(TAG, "----------seriesSelection.getPointIndex()-: " + seriesSelection.getPointIndex());
                        Log.d(TAG, "----------timeSeries.getItemCount()-: " + timeSeries.getItemCount());

                        // setHighlighted acts on the whole values renderer, so this loop turns
                        // highlighting on whenever the selected point index lies within the
                        // series' item count.
                        for (int point = 0; point < timeSeries.getItemCount(); point++) {

                            if (point == seriesSelection.getPointIndex()) {
                                renderer.setHighlighted(true);
                            }
                        }

                        mChart.repaint();
                        // The value is shown with at most three decimals, so 7.12345 appears as
                        // 7.123; grouping and the decimal sign follow the default locale.
                        Toast.makeText(getActivity(), seriesSelected + " on " + strDate + " : " + df.format(amount),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        // The chart view is added only after its click listener is set; an exception earlier in
        // openChart leaves the container empty.
        chart_container.addView(mChart);
    }
}
