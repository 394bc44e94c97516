/*
 * Shows the customer's saved cards in a vertical RecyclerView and acts as the view for the
 * saved-cards presenter. onCreateView gets the analytics tracker from the application and logs a
 * screen event with it. It then starts Crashlytics through Fabric, creates the presenter, inflates
 * the layout and fills the list. The list comes from getCardDetailList, built in memory, not from
 * the presenter. The presenter callbacks show or hide a progress dialog, toasts and error alerts
 * through Common, and send log entries to the tracker through Logger.
 */
package com.hw.health.CustomerProfile.SavedCards;

import Utility.Common;
import Utility.Logger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SavedCardsFragment extends Fragment implements SavedCardsView {

    /**
     * Label sent as the class name with each log event from this fragment.
     */
    final String className = "SavedAddressesFragment";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter ;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<CardDetail> cardDetailList;
    SavedCardsPresenter savedCardsPresenter;
    public static SavedCardsFragment newInstance() {
        SavedCardsFragment fragment = new SavedCardsFragment();
        return fragment;
    }



    /**
     * Assigned in onCreateView; viewLogEvent passes it to Logger, so a log call before
     * onCreateView would pass null.
     */
    Tracker analyticsTracker;
    HealthApplication application;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must come before the viewLogEvent call below, which reads analyticsTracker.
        application = (HealthApplication) getActivity().getApplication();
        analyticsTracker = application.getDefaultTracker();

        // Set Screen For Analytics Activity Tracking
        viewLogEvent("Saved Cards", Logger.LogType.Screen, className, "onCreateView");

        Fabric fabric = new Fabric.Builder(getContext())
                .debuggable(true)
                .kits(new Crashlytics())
                .build();
        Fabric.with(fabric);

        super.onCreate(savedInstanceState);

        // The presenter builds its own interactor and calls back into this fragment through
        // SavedCardsView.
        savedCardsPresenter = new SavedCardsPresenterImpl(this);

        View rootView = inflater.inflate(R.layout.layout_saved_card, container, false);
        // Must be looked up before loadReminderSummaryList, which configures it.
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.SavedCards_recycler_view);
        loadReminderSummaryList();

        return rootView;
    }


    /**
     * Gives the RecyclerView a linear layout manager and an adapter over the card list.
     * setHasFixedSize tells it that item changes do not resize the RecyclerView itself.
     */
    private void loadReminderSummaryList() {

        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        cardDetailList = getCardDetailList();
        mAdapter = new SavedCardAdapter(cardDetailList);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Builds three sample CardDetail entries, each with a holder name, number, type and drawable
     * icon; the order they are added is the order shown.
     */
    private List<CardDetail> getCardDetailList() {
        List<CardDetail> cardDetails = new ArrayList<>();
        CardDetail cardDetail = new CardDetail();

        cardDetail.setCardHolderName("Alex Carter");
        cardDetail.setCardNumber("4000 0000 0000 0001");
        cardDetail.setCardType("Debit Card");
        cardDetail.setCardIcon(R.drawable.visa_icon);
        cardDetails.add(cardDetail);

        CardDetail cardDetail1 = new CardDetail();

        cardDetail1.setCardHolderName("Jordan Carter");
        cardDetail1.setCardNumber("4000 0000 0000 0002");
        cardDetail1.setCardType("Credit Card");
        cardDetail1.setCardIcon(R.drawable.master_card_icon);
        cardDetails.add(cardDetail1);

        CardDetail cardDetail2 = new CardDetail();

        cardDetail2.setCardHolderName("Sam Carter");
        cardDetail2.setCardNumber("4000 0000 0000 0003");
        cardDetail2.setCardType("Debit Card");
        cardDetail2.setCardIcon(R.drawable.google_wallet_icon);
        cardDetails.add(cardDetail2);

        return cardDetails;
    }


    @Override
    public void showProgress() {
        Common.showProgressDialog(getContext());
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        // Forwards to Logger together with the tracker set in onCreateView.
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }


    @Override
    public void populateAddresses(JSONArray jsonArray) throws JSONException {

    }
}
