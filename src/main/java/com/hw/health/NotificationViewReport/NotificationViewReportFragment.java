/*
 * Shows a report for the host activity's current notification in a WebView and lets the user
 * accept or reject the related access request. onAttach takes the host as a NotificationPanelView.
 * onCreateView then loads the report, wires the Accept and Reject buttons and builds the
 * presenter, which reads the notification id and the chosen status back through this view. A
 * button click stores 1 or 2 in requestStatus before asking the presenter to send it. When the
 * presenter reports success, updateStatus deletes the notification and finishes the host activity.
 */
package com.hw.health.NotificationViewReport;

import Utility.Common;
import Utility.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.NotificationPanelView;
import com.hw.health.R;

public class NotificationViewReportFragment extends Fragment implements NotificationViewReportView {
    HealthApplication application;
    Tracker analyticsTracker;
    NotificationPanelView notificationPanelView;
    View myFragmentView;
    WebView webView;
    final String className = "NotificationViewReport";
    NotificationViewReportPresenter notificationViewReportPresenter;
    /**
     * Status sent with the access request: 1 after Accept and 2 after any other button. It stays 2
     * until a button is clicked.
     */
    int requestStatus = 2;

    public NotificationViewReportFragment() {
    }
    public static NotificationViewReportFragment newInstance() {
        NotificationViewReportFragment fragment = new NotificationViewReportFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure here, including one rethrown by showWebView, is logged and shown as an error
        // alert, and whatever view was inflated so far is still returned.
        try {
            application=((HealthApplication)getActivity().getApplication());
            // The tracker must be set before the first viewLogEvent, because every log call hands
            // it to Logger.
            analyticsTracker=application.getDefaultTracker();
            viewLogEvent("Notification View Report", Logger.LogType.Screen, className, "onCreateView");
            super.onCreate(savedInstanceState);
            myFragmentView = inflater.inflate(R.layout.layout_notification_view_report, container, false);
            webView=(WebView)myFragmentView.findViewById(R.id.WebViewReport);
            // showWebView reads notificationPanelView, so it depends on onAttach having run first,
            // which the fragment lifecycle guarantees.
            showWebView();
            // Both buttons share one listener class, which tells them apart by view id.
            myFragmentView.findViewById(R.id.AcceptRequest).setOnClickListener(new ButtonOnclickListener());
            myFragmentView.findViewById(R.id.RejectRequest).setOnClickListener(new ButtonOnclickListener());
            // The presenter is created after the listeners are set, but the listeners only use it
            // when a button is clicked.
            notificationViewReportPresenter=new NotificationViewReportPresenterImpl(this);
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateView");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement NotificationPanelView. If the cast fails, the error
            // is logged and alerted and notificationPanelView is left unset.
            notificationPanelView= (NotificationPanelView) context;
        }
        catch (ClassCastException ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
    }
    @Override
    public void showProgress(){
        Common.showProgressDialog(getContext());
    }
    @Override
    public void hideProgress(){
        Common.hideProgressDialog();
    }
    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }
    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String methodName) {
        Logger.logMessage(analyticsTracker,message,logType,className,methodName);
    }
    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }
    /**
     * Enables JavaScript and installs a client that ties page loading to the progress dialog, then
     * loads the notification's record through the Google Docs viewer. Exceptions are logged here
     * and rethrown to onCreateView.
     */
    public void showWebView()
    {
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String fileRelativePath, Bitmap favicon) {
                    super.onPageStarted(view, fileRelativePath, favicon);
                    // The dialog opened at page start is closed by hideProgress in onPageFinished
                    // or on a main-frame error.
                    Common.showCancellableProgressDialog(getContext());
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String fileRelativePath) {
                    try {
                        view.loadUrl(fileRelativePath);
                    }
                    catch (Exception ex)
                    {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "webView.Load");
                        viewShowErrorAlert();
                    }
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideProgress();
                }
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only the WebView is hidden on a main page load error. The Accept and Reject
                    // buttons stay usable.
                    if (request.isForMainFrame()) {
                        webView.setVisibility(View.GONE);
                        hideProgress();
                        viewShowErrorAlert();
                    }
                }
            });
            // The record link is percent-encoded so that characters such as ? and & stay inside
            // the viewer's url parameter instead of being read as extra viewer parameters.
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(Common.GetRecordLinkFromNotificationId(getContext(),notificationPanelView.getNotificationId())));
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showWebView");
            throw ex;
        }
    }

    @Override
    public String getViewNotificationId()
    {return notificationPanelView.getNotificationId();}
    @Override
    public int getViewRequestStatus()
    {return requestStatus;}
    @Override
    public void updateStatus(){
        // Deletes the notification through Common and then closes the host activity; the presenter
        // calls this when the server replies "1".
        Common.DeleteNotification(getContext(),getViewNotificationId());
        notificationPanelView.finishActivity();
    }

    /**
     * Click handler shared by the Accept and Reject buttons; errors are logged and alerted instead
     * of propagating.
     */
    public class ButtonOnclickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            try {
                // Example: Accept sets requestStatus to 1 and Reject sets it to 2, and the
                // presenter then reads that value through getViewRequestStatus when it builds the
                // request.
                if(v.getId()==R.id.AcceptRequest)
                    requestStatus=1;
                else
                    requestStatus=2;
                notificationViewReportPresenter.updateAccessRequestStatus();
            }
            catch(Exception ex)
            {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "ButtonOnclickListener.Click");
                viewShowErrorAlert();
            }
        }
    }
}
