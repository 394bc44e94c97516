/*
 * Sends one Google Analytics hit, chosen by logType. A Screen hit sets the tracker's screen name
 * to text, and that name stays set for later hits. An Event hit uses className as its category and
 * functionName as its action, and ignores text. An Exception hit is sent as non-fatal; for example
 * className "Home", functionName "load" and text "timeout" give the description "Home load :
 * timeout".
 */
package Utility;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Logger
{
    public enum LogType
    {
        Screen,
        Event,
        Exception
    }

    public static void logMessage(Tracker analyticsTracker, String text, LogType logType, String className, String functionName)
    {
        switch(logType)
        {
            case Screen: {
                analyticsTracker.setScreenName(text);
                analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
                break;
            }
            case Event: {
                analyticsTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(className)
                        .setAction(functionName)
                        .build());
                break;
            }
            case Exception: {
                analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                        className+" "+functionName+" : "+text).setFatal(
                        false).build());
                break;
            }
        }
    }
}
