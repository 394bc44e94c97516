package com.hw.health.ReportDigitization;

import Utility.Logger;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;

public interface ReportDigitizationView {
    //region Public Method
    // method call for showing the progress
    void showProgress();

    // method call to show down the progress
    void hideProgress();

    // method call for showing messages
    void showMessage(String message);

    /**
     * Receives exception messages from the presenter. These can be null, because getMessage may
     * return null.
     */
    void viewLogEvent(String logMessage, Logger.LogType type, String class_name, String function_name);

    void viewShowErrorAlert();

    /**
     * Only called with a parsed, non-empty test list response.
     */
    void showTestList(JSONArray jsonArray) throws JSONException;

    /**
     * A new dataset and renderer are built for every report response.
     */
    void setChart(XYMultipleSeriesDataset xyMultipleSeriesDataset, XYMultipleSeriesRenderer xyMultipleSeriesRenderer);
    /**
     * Called when the test list response body is empty.
     */
    void clearList();

    String getViewSelectedTestId();
    String getViewMemberId();
    // endregion
}
