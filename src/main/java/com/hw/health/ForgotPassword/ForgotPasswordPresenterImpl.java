/*
 * Links the forgot-password screen to its server calls. The view calls verifyNumber or
 * changePassword; each opens the progress dialog and hands the matching method name to the
 * interactor. The interactor reads the number and password back through this object and reports
 * through onSuccess or onRequestFail. onSuccess picks the step from the method name in the result
 * and turns the server's reply into a view callback.
 */
package com.hw.health.ForgotPassword;

import Utility.Logger.LogType;
import Utility.Tuple;

import org.json.JSONException;

public class ForgotPasswordPresenterImpl implements ForgotPasswordPresenter, ForgotPasswordPresenterListener {

    String className = "ForgotPasswordPresenterImpl";
    /**
     * These names are sent as method names and matched against result.item1 in onSuccess. As final
     * fields with literal values, they are valid switch case labels.
     */
    final String VerifyNumber = "VerifyNumber";
    final String ChangePassword = "ChangePassword";

    ForgotPasswordView forgotPasswordView;
    ForgotPasswordInteractor forgotPasswordInteractor;

    public ForgotPasswordPresenterImpl(ForgotPasswordView forgotPasswordView) {
        this.forgotPasswordView = forgotPasswordView;

        // The interactor gets this object as its listener, so both directions are connected when
        // the constructor returns.
        forgotPasswordInteractor = new ForgotPasswordInteractorImpl(this);
    }

    @Override
    public void verifyNumber() {
        try {
            forgotPasswordView.showProgress();

            forgotPasswordInteractor.verifyNumber(VerifyNumber);
        } catch (Exception ex) {
            forgotPasswordView.viewLogEvent(ex.getMessage(), LogType.Exception, className, "onSuccess : verifyNumber");
            throw ex;
        }
    }

    @Override
    public void changePassword() {
        try {
            forgotPasswordView.showProgress();
            forgotPasswordInteractor.changePassword(ChangePassword);
        } catch (Exception ex) {
            forgotPasswordView.viewLogEvent(ex.getMessage(), LogType.Exception, className, "onSuccess : changePassword");
            throw ex;
        }
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // The dialog is closed before anything else, so it goes away even when item1 matches
        // neither case.
        forgotPasswordView.hideProgress();
        switch (result.item1) {
            case VerifyNumber:
                try {
                    // A reply of "0" means there is no account for the number. Any other reply,
                    // for example "482913", is taken as the code and passed to numberVerified.
                    if (!result.item2.toString().equals("0")) {
                        forgotPasswordView.numberVerified(result.item2.toString());
                    } else {
                        forgotPasswordView.showMessage("There is no account associated with the provided number.");
                    }
                } catch (Exception ex) {
                    forgotPasswordView.viewLogEvent(ex.getMessage(), LogType.Exception, className, "onSuccess : VerifyNumber");
                    throw ex;
                }
                break;
            case ChangePassword:
                try {
                    // Here too, "0" reports failure and any other reply counts as a changed
                    // password.
                    if (!result.item2.toString().equals("0")) {
                        forgotPasswordView.passwordChanged();
                    } else
                        forgotPasswordView.showMessage("Server error.");
                } catch (Exception ex) {
                    forgotPasswordView.viewLogEvent(ex.getMessage(), LogType.Exception, className, "onSuccess : ChangePassword");
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        forgotPasswordView.hideProgress();
    }

    @Override
    public void logEvent(String message, LogType logType, String className, String functionName) {
        forgotPasswordView.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        forgotPasswordView.viewShowErrorAlert();
    }

    @Override
    public String getMobileNo() {
        return forgotPasswordView.getViewMobileNo();
    }

    @Override
    public String getPassword() {
        return forgotPasswordView.getViewPassword();
    }
}
