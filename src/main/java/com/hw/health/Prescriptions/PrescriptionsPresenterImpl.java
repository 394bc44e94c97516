/*
 * Links the prescriptions screen to its interactor. View actions arrive through getRecords,
 * saveRecordDetails and saveRecordDetailsToServer. They pass to a PrescriptionsInteractorImpl that
 * the constructor creates with this presenter as its listener. The interactor calls back through
 * the listener methods to read current form values from the view and to report results. onSuccess
 * dispatches those results by request name to update the view. In the action methods and in
 * onSuccess, an exception is logged through the view and rethrown.
 */
package com.hw.health.Prescriptions;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class PrescriptionsPresenterImpl implements PrescriptionsPresenter, PrescriptionsPresenterListener
{
    PrescriptionsInteractor prescriptionsInteractor;
    PrescriptionsView prescriptionsView;

    /**
     * Request names sent with each server call and matched against item1 in onSuccess. Being final
     * with constant values lets them serve as case labels.
     */
    final String GetRecords = "GetRecords";
    final String SaveRecord_New = "SaveRecord_New";
    String className = "PrescriptionsPresenterImpl";

    public PrescriptionsPresenterImpl(PrescriptionsView prescriptionsView)
    {
        this.prescriptionsView = prescriptionsView;
        this.prescriptionsInteractor = new PrescriptionsInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException
    {
        // A name other than these two falls through the switch and changes nothing.
        switch(result.item1)
        {
            case GetRecords:
                try
                {
                    // An empty reply is not parsed; the view adds its unsynced records instead.
                    // Any other reply must be a JSON array such as "[{...}]"; other text makes the
                    // JSONArray constructor throw.
                    if(!result.item2.toString().equals(""))
                    {
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        prescriptionsView.setReports(jsonArray);
                    }
                    else
                    {
                        prescriptionsView.addUnSynchedRecords();
                    }
                }
                catch (Exception ex)
                {
                    prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className, "onSuccess : GetRecords");
                    // Rethrown to the interactor's sendResultToPresenter, which hides progress and
                    // shows an error alert.
                    throw ex;
                }
                break;
            case SaveRecord_New:
                try
                {
                    // Any reply other than "0" counts as saved. On "0" the progress shown by
                    // saveRecordDetailsToServer is hidden and a failure message is shown.
                    if(!result.item2.toString().equals("0"))
                    {
                        prescriptionsView.detailsSaved();
                        prescriptionsView.hideProgress();
                    }
                    else
                    {
                        prescriptionsView.hideProgress();
                        prescriptionsView.showMessage("Something went wrong. Please try after some time.");
                    }
                }
                catch (Exception ex)
                {
                    prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className, "onSuccess : SaveRecord_New");
                    throw ex;
                }
                break;
        }
    }

    /**
     * The interactor calls this for failed loads and failed saves alike, so it hides progress even
     * after getRecords, which shows none.
     */
    @Override
    public void onRequestFail()
    {
        prescriptionsView.hideProgress();
        prescriptionsView.showMessage("Something went wrong. Please try after some time.");
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className,String functionName)
    {
        prescriptionsView.viewLogEvent(message, logType,className,functionName);
    }

    @Override
    public void showErrorAlert()
    {
        prescriptionsView.viewShowErrorAlert();
    }

    /**
     * Starts the load without showing progress; the records reach the view later through
     * onSuccess.
     */
    @Override
    public void getRecords()
    {
        try
        {
            prescriptionsInteractor.GetRecords(GetRecords);
        }
        catch (Exception ex)
        {
            prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className, "getRecords");
            throw ex;
        }
    }

    /**
     * This getter and the ones below read the view each time they are called, so a request carries
     * the form contents of that moment.
     */
    @Override
    public int getCustomerId()
    {
        return prescriptionsView.getViewCustomerId();
    }

    /**
     * The local save runs at once through the interactor; it shows no progress and does not go
     * through onSuccess.
     */
    @Override
    public void saveRecordDetails()
    {
        try
        {
            prescriptionsInteractor.saveRecordDetails();
        }
        catch(Exception ex)
        {
            prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className, "saveRecordDetails");
            throw ex;
        }
    }

    @Override
    public String getDisease()
    {
        return prescriptionsView.getViewDisease();
    }

    @Override
    public String getSelectedRecordId()
    {
        return prescriptionsView.getViewSelectedRecordId();
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject()
    {
        return prescriptionsView.getViewSQLHelperObject();
    }

    @Override
    public String getDate()
    {
        return prescriptionsView.getViewDate();
    }

    @Override
    public String getDoctor()
    {
        return prescriptionsView.getViewDoctor();
    }

    /**
     * Progress is shown before the request starts, and onSuccess or onRequestFail hides it when
     * the reply arrives.
     */
    @Override
    public void saveRecordDetailsToServer()
    {
        try
        {
            prescriptionsView.showProgress();
            prescriptionsInteractor.saveRecordDetailsToServer(SaveRecord_New);
        }
        catch(Exception ex)
        {
            prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className, "saveRecordDetailsToServer");
            throw ex;
        }
    }

    /**
     * The interactor calls this only after a failed GetRecords, so the user can start the load
     * again.
     */
    @Override
    public void enableRetryOption()
    {
        prescriptionsView.showRetryOption();
    }

    @Override
    public String getMemberId()
    {
        return prescriptionsView.getViewMemberId();
    }
}
