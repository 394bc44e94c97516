/*
 * Wraps the app's default SharedPreferences in a process-wide singleton for strings, ints,
 * booleans and string lists. init must run before getInstance is used, since getInstance just
 * returns the stored field. Reads return a fixed default when a key is missing, and each write is
 * applied asynchronously through apply.
 */
package Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * App-wide key/value store on the default SharedPreferences. HealthApplication calls init once in
 * onCreate, so getInstance() can be used anywhere after that, field initialisers included.
 */
public class TinyDB
{
    /**
     * Stays null until init runs; calling getInstance earlier returns null.
     */
    private static TinyDB instance;
    private SharedPreferences preferences;

    private TinyDB(Context context)
    {
        // Uses the application context so the store does not hold on to an activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void init(Context context)
    {
        instance = new TinyDB(context);
    }

    public static TinyDB getInstance()
    {
        return instance;
    }

    public String getString(String key)
    {
        // A missing key reads as "", so a stored empty string and an absent key look the same.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value)
    {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key)
    {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value)
    {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key)
    {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }

    // A list is kept as one JSON array string
    public ArrayList<String> getListString(String key)
    {
        ArrayList<String> list = new ArrayList<String>();
        try
        {
            // A missing key parses "[]" and yields an empty list; text that is not a JSON array is
            // logged and gives an empty list too.
            JSONArray jsonArray = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < jsonArray.length(); i++)
            {
                list.add(jsonArray.getString(i));
            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        return list;
    }

    public void putListString(String key, ArrayList<String> list)
    {
        preferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
