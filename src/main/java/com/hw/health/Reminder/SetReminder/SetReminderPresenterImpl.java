/*
 * Connects the reminder screen to the database code in both directions. Calls from the view are
 * forwarded unchanged to the interactor. When the interactor needs form values or the database
 * helper, it calls back through the listener methods here, which read them from the view. Form
 * values are therefore read at the moment a write runs, not when the presenter is built.
 */
package com.hw.health.Reminder.SetReminder;

import android.database.sqlite.SQLiteOpenHelper;

import com.hw.health.Reminder.ReminderSummary.ReminderDetail;

import java.util.List;

public class SetReminderPresenterImpl implements SetReminderPresenter, SetReminderPresenterListener {
    SetReminderView setReminderFragmentView;
    SetReminderInteractor setReminderInteractor;

    public SetReminderPresenterImpl(SetReminderView setReminderFragmentView) {
        this.setReminderFragmentView = setReminderFragmentView;
        // Passing this makes the presenter the interactor's listener, which is the interactor's
        // only route to the view.
        this.setReminderInteractor = new SetReminderInteractorImpl(this);
    }

    @Override
    public void pushReminderDetailToDB(String memberId, String memberName) {
        setReminderInteractor.pushReminderDetailToDB(memberId,memberName);
    }

    @Override
    public List<ReminderDetail> loadAllRemindersFromDB() {
        return setReminderInteractor.getAllRemindersFromDB();
    }

    @Override
    public ReminderDetail loadReminderDetailById(int id) {
        return setReminderInteractor.getReminderDetailById(id);
    }

    @Override
    public int updateReminderDetailById(int id,String memberId, String memberName) {
        return setReminderInteractor.updateReminderDetailById(id,memberId,memberName);
    }

    @Override
    public int deleteReminderById(int id) {
        return setReminderInteractor.deleteReminderById(id);
    }

    @Override
    public void notifyRecordPushedSucess() {

    }

    @Override
    public String getViewReminderName() {
        return setReminderFragmentView.getViewReminderName();
    }

    @Override
    public String getViewMedicineImage() {
        return setReminderFragmentView.getViewMedicineImage();
    }

    @Override
    public String getViewMorningReminderTime() {
        return setReminderFragmentView.getViewMorningReminderTime();
    }

    @Override
    public String getViewAfternoonReminderTime() {
        return setReminderFragmentView.getViewAfternoonReminderTime();
    }

    @Override
    public String getViewEveningReminderTime() {
        return setReminderFragmentView.getViewEveningReminderTime();
    }

    /**
     * The helper is fetched from the view on each call, so every interactor method opens its
     * database from whatever helper the view returns at that moment.
     */
    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return setReminderFragmentView.getViewSQLHelperObject();
    }

    /**
     * Supplies the day count that the interactor adds to today to get EndDate.
     */
    @Override
    public int getDurationofReminder() {
        return setReminderFragmentView.getDurationofReminder();
    }

    @Override
    public int getQuantityofMedicine() {
        return setReminderFragmentView.getQuantityofMedicine();
    }
}
