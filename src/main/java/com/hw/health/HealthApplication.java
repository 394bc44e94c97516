/*
 * Starts the app-wide helpers when the process starts and keeps a static handle to the
 * application. Other classes reach resources through getInstance, which returns null until
 * onCreate has run. The analytics tracker is built on first request and then reused.
 */
package com.hw.health;

import Utility.TinyDB;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application class: sets up the app-wide helpers once and hands out the analytics tracker.
 */
public class HealthApplication extends Application
{
    // Google Analytics tracking id of the app
    private static final String TRACKING_ID = "UA-00000000-0";

    private static HealthApplication instance;
    private Tracker mTracker;

    public static HealthApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned first so code that runs during the following initialisation, or any later
        // caller such as ServerRequest, finds a non-null instance.
        instance = this;
        TinyDB.init(this);
        // The image loader gets its default configuration once here; loading images before this
        // point has no configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * synchronized keeps two threads from both seeing null and creating separate trackers.
     */
    synchronized public Tracker getDefaultTracker()
    {
        if (mTracker == null)
        {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
