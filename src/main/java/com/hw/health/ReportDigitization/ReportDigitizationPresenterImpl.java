/*
 * Drives a report screen. It asks the interactor for the list of tests or for a digitized report.
 * The JSON text comes back through onSuccess, which either hands a test list to the view or turns
 * the report rows into a line chart. The interactor is built with this object as its listener, so
 * its results, failures and log calls return here, and through that listener it can also read the
 * selected test and member ids, which are taken from the view. Report rows are parsed into the
 * firstSeries and dates fields, which generateReport and getMaxYAxis then read, so setGraphParams
 * must run before either of them.
 */
package com.hw.health.ReportDigitization;

import Utility.Logger;
import Utility.Tuple;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDigitizationPresenterImpl implements ReportDigitizationPresenterListener, ReportDigitizationPresenter {

    ReportDigitizationView reportDigitizationView;
    ReportDigitizationInteractor reportDigitizationInteractor;

    String className = "ReportDigitizationPresenterImpl";
    /**
     * Request tags passed to the interactor. onSuccess switches on result.item1 against these same
     * constants, and they must stay final compile-time constants to be usable as case labels.
     */
    final String GetAllTests = "GetAllTests";
    final String GetDigitizedReport = "GetDigitizedReport";

    /**
     * Parallel arrays filled by setGraphParams: firstSeries[i] is the numeric value and dates[i]
     * is the label drawn under the point at x = i.
     */
    Double[] firstSeries;
    String[] dates = null;

    public ReportDigitizationPresenterImpl(ReportDigitizationView reportDigitizationView) {
        this.reportDigitizationView = reportDigitizationView;
        // The interactor gets this presenter as its listener, so each result and failure comes
        // back through onSuccess or onRequestFail.
        reportDigitizationInteractor = new ReportDigitizationInteractorImpl(this);
    }

    // region Public methods
    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // Progress is hidden for every tagged result, including an empty report, which otherwise
        // leaves the chart as it was.
        reportDigitizationView.hideProgress();
        switch (result.item1) {
            case GetAllTests:
                try {
                    // An empty response means there are no tests, so the list is cleared instead
                    // of parsing, because an empty string is not valid JSON array text.
                    if(!result.item2.toString().equals("")) {
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        reportDigitizationView.hideProgress();
                        reportDigitizationView.showTestList(jsonArray);
                    }
                    else{
                        reportDigitizationView.clearList();
                    }
                } catch (Exception ex) {
                    reportDigitizationView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetAllTests");
                    // The error is logged through the view and rethrown, so the caller still sees
                    // the failure.
                    throw ex;
                }
                break;

            case GetDigitizedReport:
                try {
                    // An empty report body leaves the chart, firstSeries and dates untouched.
                    if(!result.item2.toString().equals("")) {
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        reportDigitizationView.hideProgress();
                        setGraphParams(jsonArray);
                        reportDigitizationView.hideProgress();
                    }
                } catch (Exception ex) {
                    reportDigitizationView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetAllTests");
                    throw ex;
                }
        }
    }

    @Override
    public void onRequestFail() {
        // On failure only the progress is hidden; no message or alert is shown from here.
        reportDigitizationView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        reportDigitizationView.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        reportDigitizationView.viewShowErrorAlert();
    }

    @Override
    public void getAllTests() {
        reportDigitizationInteractor.getAllTests(GetAllTests);
    }

    @Override
    public void getDigitizedReport() {
        // Unlike getAllTests, this request shows progress, which onSuccess or onRequestFail later
        // hides.
        reportDigitizationView.showProgress();
        reportDigitizationInteractor.getDigitizedReport(GetDigitizedReport);
    }

    @Override
    public String getSelectedTestId() {
        return reportDigitizationView.getViewSelectedTestId();
    }

    @Override
    public String getMemberId() {
        return reportDigitizationView.getViewMemberId();
    }
    // endregion

    // region Private Methods
    private void setGraphParams(JSONArray jsonArray) throws JSONException {
        // Each row needs a "value" string that parses as a double and a "date" string. A missing
        // key throws JSONException and a bad number throws NumberFormatException; both are logged
        // and rethrown. For rows {value "5.2", date "Jan"} and {value "7", date "Feb"},
        // firstSeries becomes {5.2, 7.0} and dates becomes {"Jan", "Feb"}. An empty array does
        // nothing, so the previous chart and fields stay.
        try {
            if (jsonArray.length() > 0) {
                firstSeries = new Double[jsonArray.length()];
                dates = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    firstSeries[i] = Double.parseDouble(jsonObject.getString("value"));
                    dates[i] = jsonObject.getString("date");
                }
                // The chart's range and unit titles are read from the first row only.
                generateReport(dates, jsonArray.getJSONObject(0));
                reportDigitizationView.showMessage("Dashboard updated.");
                reportDigitizationView.hideProgress();
            }
        } catch (Exception ex) {
            reportDigitizationView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setGraphParams");
            throw ex;
        }
    }

    private void generateReport(String[] dates, JSONObject jsonObject) throws JSONException {
        try {
            // Points are plotted at their index, not at a parsed date, so they are evenly spaced
            // whatever the gaps between the dates.
            XYSeries firstXYSeries = new XYSeries("");

            for (int i = 0; i < firstSeries.length; i++) {
                firstXYSeries.add(i, firstSeries[i]);
            }
            Double maxy = getMaxYAxis();

            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            dataset.addSeries(firstXYSeries);

            XYSeriesRenderer firstSeriesRenderer = new XYSeriesRenderer();
            firstSeriesRenderer.setColor(Color.parseColor("#FFBB00")); // graph curve color
            firstSeriesRenderer.setFillPoints(true);
            firstSeriesRenderer.setLineWidth(3);
            firstSeriesRenderer.setDisplayChartValues(true);
            firstSeriesRenderer.setChartValuesTextSize(20f);
            firstSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
            firstSeriesRenderer.setStroke(BasicStroke.SOLID);

            XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
            // Numeric x labels are turned off; the date text labels added below take their place.
            multiRenderer.setXLabels(0);

            multiRenderer.setChartTitle("Reference range : " + jsonObject.getString("range"));

            multiRenderer.setXTitle("Time");
            multiRenderer.setYTitle(jsonObject.getString("unit"));

            multiRenderer.setMargins(new int[]{100, 10, 10, 10}); // {top, left, bottom, right}
            multiRenderer.setLabelsColor(Color.BLACK);
            multiRenderer.setChartTitleTextSize(20f);
            multiRenderer.setAxisTitleTextSize(15f);
            multiRenderer.setLabelsTextSize(15f);
            multiRenderer.setAxesColor(Color.BLACK);
            multiRenderer.setXLabelsColor(Color.BLACK);
            multiRenderer.setYLabelsColor(0, Color.BLACK);
            multiRenderer.setZoomButtonsVisible(false);
            multiRenderer.setPanEnabled(true, false);
            multiRenderer.setClickEnabled(false);
            multiRenderer.setZoomEnabled(false, false);
            multiRenderer.setShowGridY(true);
            multiRenderer.setShowGridX(true);
            multiRenderer.setShowLegend(false);
            multiRenderer.setShowGrid(true);
            multiRenderer.setZoomEnabled(true);
            multiRenderer.setExternalZoomEnabled(true);
            multiRenderer.setAntialiasing(true);
            multiRenderer.setInScroll(true);
            multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
            multiRenderer.setYLabelsAlign(Paint.Align.LEFT);

            multiRenderer.setTextTypeface("sans_serif", Typeface.NORMAL);
            multiRenderer.setYLabels(10);
            // The y range runs from 0 up to twice the rounded maximum computed by getMaxYAxis.
            multiRenderer.setYAxisMax(maxy);
            multiRenderer.setYAxisMin(0);

            // Starting at -0.5 keeps the first point off the left edge. With a maximum of 5, the
            // points at x = 0 to 5 are in view and later ones are reached by horizontal panning,
            // the only pan direction enabled.
            multiRenderer.setXAxisMin(-0.5);
            multiRenderer.setXAxisMax(5); // limits the visible x-axis range
            multiRenderer.setBackgroundColor(Color.parseColor("#E1E1E1")); // to change graph area background color
            multiRenderer.setMarginsColor(Color.parseColor("#E1E1E1")); // to change graph margin color
            multiRenderer.setApplyBackgroundColor(true);
            multiRenderer.setScale(2);
            multiRenderer.setPointSize(4f);
            multiRenderer.setMargins(new int[]{30, 30, 30, 30});

            // Date labels go at the same indices as the points, which relies on dates and
            // firstSeries having equal length, as setGraphParams builds them.
            for (int i = 0; i < firstSeries.length; i++) {
                multiRenderer.addXTextLabel(i, dates[i]);
            }
            multiRenderer.addSeriesRenderer(firstSeriesRenderer);

            reportDigitizationView.setChart(dataset, multiRenderer);
        } catch (Exception ex) {
            reportDigitizationView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "generateReport");
            throw ex;
        }
    }

    // rounds the largest value up to a multiple of 10 (at least 10) and doubles it
    private Double getMaxYAxis() {
        // The maximum starts at 10, so if every value is at most 10 the result is 20. Each value
        // above the current maximum is rounded up: for 23, 47, 12 the maximum goes 10 to 30 to 50,
        // and 12 is skipped, giving 100. The comparison is against the rounded value, so 48 after
        // 47 is skipped, which gives the same 50 anyway.
        int rate = 10;
        Double maxy = 10.0;
        try {
            for (int i = 0; i < firstSeries.length; i++) {
                if (maxy < firstSeries[i]) {
                    if (firstSeries[i] % rate != 0) {
                        maxy = firstSeries[i] + (rate - (firstSeries[i] % rate));
                    } else {
                        maxy = firstSeries[i];
                    }
                }
            }
        } catch (Exception ex) {
            reportDigitizationView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "generateReport");
            throw ex;
        }
        return maxy * 2;
    }

    // endregion
}
