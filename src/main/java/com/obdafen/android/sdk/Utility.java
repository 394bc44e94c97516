/*
 * Static helpers that read device and network state through Android system services: connectivity,
 * device id, clipboard, Wi-Fi MAC and IP, device name, current date and time, OS release and GPS
 * status. Each takes a Context for the service lookup, though several do not use it.
 */
package com.obdafen.android.sdk;

import android.content.ClipData;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.Log;

import java.text.DateFormat;
import java.util.Calendar;

public class Utility {

	private static final String TAG = "Utility";

	/**
	 * Returns false for a null context or any exception from the connectivity manager. It returns
	 * true only when an active network exists and reports itself connected.
	 */
	public static boolean isNetworkAvailable(Context context) {

		boolean isNetworkAvail = false;

		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) (context)
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			try {
				NetworkInfo activeNetwork = connectivityManager
						.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected())
					isNetworkAvail = true;
			} catch (Exception e) {
				Log.e(TAG, "isNetworkAvailable()" + e.getMessage());
			}
		}

		return isNetworkAvail;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	@SuppressWarnings("deprecation")
	public static void copyToClipboard(Context context, String copyString) {

		int sdk = android.os.Build.VERSION.SDK_INT;
		// Before Honeycomb the older text-only clipboard is used; later versions store a
		// plain-text ClipData labelled "Copied text".
		if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(context.CLIPBOARD_SERVICE);
			clipboard.setText(copyString);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData
					.newPlainText("Copied text", copyString);
			clipboard.setPrimaryClip(clip);
		}

	}

	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		String macAddress = wInfo.getMacAddress();
		// A null MAC is replaced by a readable message, so callers never receive null from this
		// method.
		if (macAddress == null)
			macAddress = "Device don't have mac address or wi-fi is disabled";
		return macAddress;
	}

	public static int getIPAddress(Context context) {

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		// Returns the raw int that WifiInfo reports, not a dotted string.
		return wInfo.getIpAddress();

	}

	public static String getDeviceName(Context context) {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// For example, manufacturer "samsung" and model "SM-G900" give "Samsung SM-G900". A model
		// already starting with the manufacturer, with matching case, is returned alone with its
		// first letter capitalised.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Returns "" for null or empty input and upper-cases only the first character.
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static String getDateTime(Context context) {

		// Formats the current time with the default locale's default date-time style.
		DateFormat df = DateFormat.getDateTimeInstance();
		return df.format(Calendar.getInstance().getTime());
	}

	public static String getOSVersion(Context context) {

		return Build.VERSION.RELEASE;
	}

	public static boolean isGPSAvailable(Context context) {

		// A null context returns false instead of throwing.
		if (context == null)
			return false;

		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// GPS is enabled
			return true;
		} else {
			return false;
			// GPS not enabled
		}

	}

}
