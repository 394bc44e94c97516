/*
 * Runs a started Android service whose background threads keep a local SQLite store and a remote
 * server in step. onCreate reads the preferences, fills the services map and then starts one
 * polling thread per handled key. Each pass opens a writable database, checks for a live network,
 * pushes rows still marked unsynced through Common or ServerRequest, and pulls server data. It
 * then closes the database and sleeps. Volatile loop flags shared with the lifecycle methods
 * decide when loops end. SharedPreferences booleans decide whether a one-time pull of
 * notifications, reminders or members is still due.
 */
package com.hw.health;

import Utility.Common;
import Utility.MyConstants;
import Utility.SQLiteHelper;
import Utility.ServerRequest;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.os.IBinder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthService extends Service implements MyConstants {
	public static final String TAG = HealthService.class.getSimpleName();

	// Variables
	private final String Notify = "Notify";
	private final String SyncReminders = "SyncReminders";
	private final String SyncOrders = "SyncOrders";
	private final String Logger = "Logger";
	private final String SyncFromServer = "SyncFromServer";
	/**
	 * Preference key for the reminder pull. An absent value reads as true, meaning the pull is
	 * still due; syncReminderFromServer writes false once a reply is handled.
	 */
	private static final String Sync_Reminder_Status = "reminderSyncStatus";
	private SharedPreferences pref;
	private static final String PREF_NAME = "HW_Reminder";
	/**
	 * Preference key for the notification pull. It defaults to true, and the notification thread
	 * writes false after any reply that lacks the error marker.
	 */
	private static final String Sync_Notifications = "notifications";
	/**
	 * Preference key for the member pull. It is true while member ids in the UpdatedMemberIds set
	 * are still waiting to be fetched.
	 */
	private static final String Sync_Member_Status = "memberSyncStatus";

	private final String SyncMembers = "SyncMembers";

	/**
	 * Action of the broadcast sent at the start of every reminder-thread pass, whether or not a
	 * network is available.
	 */
	public static final String BROADCAST = "com.hw.health.android.action.broadcast";

	/**
	 * Maps thread names to an int. startServices uses the keys to choose which thread starter to
	 * call, and passes the value as the timer argument to two of them.
	 */
	Map<String, Integer> services = new HashMap<String, Integer>();
	/**
	 * Each loop reads its flag only at the top of a pass. After onDestroy clears a flag, the
	 * thread finishes its current work and sleep before it exits.
	 */
	volatile Boolean syncRecordToServerRunning = true;
	volatile Boolean syncRecordFromServerRunning = true;
	volatile Boolean getNotificationRunning = true;
	volatile Boolean syncRemindersToServerRunning = true;
	private static final String UpdatedMemberIds = "updatedMemberIds";
	Boolean syncMembersToServer = true;
	long currentTimeStamp;

	int TIME_INTERVAL = 59 * 1000;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service cannot be bound; it runs only as a started service.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Threads are started only from onCreate. These assignments set the loop flags back to
		// true for the threads already running, and START_STICKY asks the system to recreate the
		// service if it is killed.
		syncRecordToServerRunning = true;
		syncRecordFromServerRunning = true;
		getNotificationRunning = true;
		syncRemindersToServerRunning = true;
		syncMembersToServer = true;
		return START_STICKY;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		// pref must be assigned before startServices, because the notification, reminder and
		// member threads read it on their first pass.
		pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		setServices();
		startServices();
	}

	@Override
	public void onDestroy() {
		// Clears the loop flags read by the notification, record, reminder and member loops. The
		// member loop stops on syncRecordToServerRunning, so clearing that flag ends both the
		// record thread and the member thread.
		syncRecordToServerRunning = false;
		syncRecordFromServerRunning = false;
		getNotificationRunning = false;
		syncRemindersToServerRunning = false;
		super.onDestroy();
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	// Set Services
	@SuppressWarnings("deprecation")
	private void setServices() {
		// Every key gets the same value 4; only the keys decide which threads start.
		services.put(Notify, 4);
		services.put(SyncOrders, 4);
		services.put(Logger, 4);
		services.put(SyncFromServer, 4);
		services.put(SyncReminders, 4);
		services.put(SyncMembers, 4);
	}

	// Start Services
	@SuppressWarnings("deprecation")
	private void startServices() {
		// HashMap iteration order is not fixed, so the threads start in no set order. Each runs
		// independently of the others.
		Set<String> keys = services.keySet();
		Iterator<String> i = keys.iterator();
		while (i.hasNext()) {
			String key = i.next().toString();
			switch (key) {
			case Notify:
				startNotificationThread(services.get(key));
				break;
			case SyncOrders:
				startSyncRecordThread();
				break;
			case SyncFromServer:
				startSyncingFromServer(services.get(key));
				break;
			case SyncReminders:
				startSyncReminderThread();
				break;
			case SyncMembers:
				startSyncMembersToServer();
				break;
			}
		}
	}

	// Service definitions
	private void startSyncRecordThread() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				SQLiteHelper sqlhelper = new SQLiteHelper(getBaseContext());
				SQLiteDatabase dbObject = null;
				while (syncRecordToServerRunning) {
					try {
						// Each pass opens its own writable connection and closes it before
						// sleeping. The finally block closes it again, so an error thrown during
						// the sleep still releases it.
						dbObject = sqlhelper.getWritableDatabase();
						ConnectivityManager conMgr = (ConnectivityManager) getBaseContext()
								.getSystemService(Context.CONNECTIVITY_SERVICE);

						// Offline passes skip the query and simply sleep 20 s before checking
						// again.
						if (conMgr.getActiveNetworkInfo() != null
								&& conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
							// Columns are 0 recordId, 1 RecordType, 2 IsDeleted and 3 databaseId.
							// A row that is both unsynced and deleted takes the delete path, which
							// sends the server id and type instead of the local id.
							final Cursor cursor = dbObject.rawQuery(
									"select recordId, RecordType, IsDeleted,databaseId  from recorddetails where syncstatus = '0' or IsDeleted = 1",
									null);
							while (cursor.moveToNext()) {
								if (cursor.getString(2) != null && cursor.getString(2).equals("1")) {
									Common.SyncDeletedRecords(getBaseContext(), cursor.getString(3),
											cursor.getString(1));
								} else {
									Common.SyncRecord(getBaseContext(), cursor.getString(0));
								}
							}
							cursor.close();
						}
						Common.closeDatabase(dbObject);
						// The catch block also closes and sleeps 20 s, so a failing pass is
						// retried at the same pace rather than in a tight loop.
						Thread.sleep(20 * 1000);
					} catch (Exception exception) {
						exception.printStackTrace();
						try {
							Common.closeDatabase(dbObject);
							Thread.sleep(20 * 1000);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					} finally {
						Common.closeDatabase(dbObject);
					}
				}
			}
		});
		thread.start();
	}

	private void startNotificationThread(final int timer) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				SQLiteHelper sqlhelper = new SQLiteHelper(getBaseContext());
				SQLiteDatabase dbObject = null;
				while (getNotificationRunning) {
					try {
						dbObject = sqlhelper.getWritableDatabase();
						ConnectivityManager conMgr = (ConnectivityManager) getBaseContext()
								.getSystemService(Context.CONNECTIVITY_SERVICE);

						if (conMgr.getActiveNetworkInfo() != null
								&& conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
							// Runs the pull only while the flag is true. This thread never sets
							// the flag back to true, so after one accepted reply the pull stops.
							boolean checkStatus = pref.getBoolean(Sync_Notifications, true);
							if (checkStatus) {
								Cursor cursor = dbObject.rawQuery("select notificationid from Notifications", null);
								// Joins the non-null ids with commas. For example, rows 5, null
								// and 9 give "5,9", and an empty table gives "".
								String notificationIds = "";
								while (cursor.moveToNext()) {
									if (cursor.getString(0) != null) {
										if (notificationIds.equals("")) {
											notificationIds = cursor.getString(0);
										} else {
											notificationIds = notificationIds + "," + cursor.getString(0);
										}
									}
								}
								cursor.close();
								ServerRequest serverRequest = new ServerRequest();
								serverRequest.requestParams.put("customerId", Common.getCustomerId(getBaseContext()));
								serverRequest.requestParams.put("notificationIds", notificationIds);
								Object result = serverRequest.Call("GetNotifications");
								// The reply is parsed before the local Notifications table is
								// cleared, so a reply that does not parse leaves the table as it
								// is. The response then becomes the whole table.
								JSONArray jsonArray = new JSONArray();
								if (!result.toString().equals("") && !result.toString().equals("anyType{}")) {
									jsonArray = new JSONArray(result.toString());
								}
								// An empty or "anyType{}" reply skips parsing and the loop below
								// but still reaches this delete, so the local table ends up empty.
								dbObject.delete("Notifications", null, null);
								if (!result.toString().equals("") && !result.toString().equals("anyType{}")) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										ContentValues contentValues = new ContentValues();
										// getString throws JSONException when a key is absent.
										// Only image and message are checked with has(), so a
										// missing id, text, photo, name or similar key aborts the
										// rest of the items and leaves the flag set.
										if (!jsonObject.getString("id").equals("")) {
											contentValues.put("NotificationId", jsonObject.getString("id"));
										}
										if (!jsonObject.getString("text").equals("")) {
											contentValues.put("NotificationText", jsonObject.getString("text"));
										}
										if (jsonObject.has("image") && !jsonObject.getString("image").equals("")) {
											contentValues.put("NotificationImage", jsonObject.getString("image"));
										}

										if (jsonObject.has("message") && !jsonObject.getString("message").equals("")) {
											contentValues.put("NotificationMessage",
													jsonObject.getString("message"));
										}

										// The stored time is the device's time when the row is
										// inserted, not a value taken from the server.
										contentValues.put("NotificationTime", Common.getCurrentTime());
										if (!jsonObject.getString("photo").equals("")) {
											contentValues.put("MemberPhoto", jsonObject.getString("photo"));
										}
										if (!jsonObject.getString("name").equals("")) {
											contentValues.put("MemberName", jsonObject.getString("name"));
										}
										if (!jsonObject.getString("relation").equals("")) {
											contentValues.put("Relation", jsonObject.getString("relation"));
										}
										if (!jsonObject.getString("memberid").equals("")) {
											contentValues.put("MemberId", jsonObject.getString("memberid"));
										}
										if (!jsonObject.getString("n_type").equals("")) {
											contentValues.put("NotificationType", jsonObject.getString("n_type"));
										}

										if (!jsonObject.getString("recordlink").equals("")) {
											contentValues.put("recordLink", jsonObject.getString("recordlink"));
										}
										if (!jsonObject.getString("recordtype").equals("")) {
											contentValues.put("RecordType", jsonObject.getString("recordtype"));
										}
										if (!jsonObject.getString("number").equals("")) {
											contentValues.put("MemberNumber", jsonObject.getString("number"));
										}
										if (!jsonObject.getString("email").equals("")) {
											contentValues.put("MemberEmail", jsonObject.getString("email"));
										}
										if (!jsonObject.getString("gender").equals("")) {
											contentValues.put("MemberGender", jsonObject.getString("gender"));
										}
										if (!jsonObject.getString("dob").equals("")) {
											contentValues.put("MemberDOB", jsonObject.getString("dob"));
										}
										// New rows start as not accepted and not seen.
										// AcceptStatus is stored as the int 0, while SeenStatus is
										// the string "0".
										contentValues.put("AcceptStatus", 0);
										contentValues.put("SeenStatus", "0");
										// The insert is skipped when
										// Common.CheckIfNotificationExists reports that the id is
										// already stored.
										if (!Common.CheckIfNotificationExists(getBaseContext(),
												jsonObject.getString("id"))) {
											dbObject.insert("Notifications", null, contentValues);
										}
									}
								}
								// Any reply without the error marker clears the flag, including an
								// empty one that has just emptied the table.
								if (!result.toString().contains("@@__!!Error")) {
									pref.edit().putBoolean(Sync_Notifications, false).commit();
								}
							}
						}

						Common.closeDatabase(dbObject);
						// A normal pass sleeps 30 s, and a pass that throws sleeps 35 s.
						Thread.sleep(30 * 1000);
					} catch (Exception exception) {
						exception.printStackTrace();
						try {
							Common.closeDatabase(dbObject);
							Thread.sleep(35 * 1000);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					} finally {
						Common.closeDatabase(dbObject);
					}
				}
			}
		});
		thread.start();
	}

	private void startSyncingFromServer(final int timer) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				SQLiteHelper sqlhelper = new SQLiteHelper(getBaseContext());
				SQLiteDatabase dbObject = null;
				while (syncRecordFromServerRunning) {
					try {
						dbObject = sqlhelper.getWritableDatabase();
						JSONObject jsonObject;

						// Holds one comma-separated list of server ids for each record type,
						// rebuilt from scratch on every pass.
						String reportIds = "";
						String prescriptionIds = "";
						String dietChartIds = "";
						String invoiceIds = "";
						ConnectivityManager conMgr = (ConnectivityManager) getBaseContext()
								.getSystemService(Context.CONNECTIVITY_SERVICE);

						if (conMgr.getActiveNetworkInfo() != null
								&& conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
							// Groups databaseid values by type, ignoring other types and null
							// values. For example, rows (10,R), (11,P) and (12,R) give reportIds
							// "10,12" and prescriptionIds "11".
							Cursor cursor = dbObject.rawQuery("select databaseid,recordType from recorddetails", null);
							while (cursor.moveToNext()) {
								if (cursor.getString(0) != null && cursor.getString(1) != null) {
									switch (cursor.getString(1)) {
									case "R":
										if (reportIds.equals("")) {
											reportIds = cursor.getString(0);
										} else {
											reportIds = reportIds + "," + cursor.getString(0);
										}
										break;
									case "P":
										if (prescriptionIds.equals("")) {
											prescriptionIds = cursor.getString(0);
										} else {
											prescriptionIds = prescriptionIds + "," + cursor.getString(0);
										}
										break;
									case "I":
										if (invoiceIds.equals("")) {
											invoiceIds = cursor.getString(0);
										} else {
											invoiceIds = invoiceIds + "," + cursor.getString(0);
										}
										break;
									case "D":
										if (dietChartIds.equals("")) {
											dietChartIds = cursor.getString(0);
										} else {
											dietChartIds = dietChartIds + "," + cursor.getString(0);
										}
										break;
									}
								}
							}

							cursor.close();
							ServerRequest serverRequest = new ServerRequest();
							serverRequest.requestParams.put("reportIds", reportIds);
							serverRequest.requestParams.put("prescriptionIds", prescriptionIds);
							serverRequest.requestParams.put("dietChartIds", dietChartIds);
							serverRequest.requestParams.put("invoiceIds", invoiceIds);
							serverRequest.requestParams.put("customerId", Common.getCustomerId(getBaseContext()));
							Object result = serverRequest.Call("GetRecordsFromServer");
							// Only element 0 of the reply is inserted per pass. This branch does
							// not sleep, so the next pass starts at once, and its id lists now
							// include the newly inserted databaseid.
							if (!result.toString().equals("") && !result.toString().contains("@@__!!Error")) {
								final JSONArray jsonArray = new JSONArray(result.toString());
								if (jsonArray.length() > 0) {
									jsonObject = jsonArray.getJSONObject(0);
									ContentValues contentValues = new ContentValues();
									// The recordId below takes the seven characters at indexes 4
									// through 10 of the millisecond string. For a 13-digit value
									// such as 1234567890123, that gives "5678901".
									contentValues.put("DataBaseId", jsonObject.getString("databaseid"));
									contentValues.put("RecordLink", jsonObject.getString("recordlink"));
									// Local record id taken from the current time in milliseconds
									contentValues.put("recordId", Long.toString(Calendar.getInstance().getTimeInMillis())
											.substring(4, 11));
									contentValues.put("MemberId", jsonObject.getString("memberid"));
									contentValues.put("RecordDate", jsonObject.getString("recorddate"));
									contentValues.put("RecordLabName", jsonObject.getString("lab_name"));
									contentValues.put("RecordTestName", jsonObject.getString("test_name"));
									contentValues.put("RecordString", jsonObject.getString("record"));
									contentValues.put("DoctorName", jsonObject.getString("doctor"));
									contentValues.put("DietitianName", jsonObject.getString("dietitian"));
									contentValues.put("RecordDisease", jsonObject.getString("disease"));
									// If "PaymentType" is missing, ReportType is stored as "1".
									// The rest of the row is still
									// inserted.
									try {

										if (jsonObject.has("PaymentType")) {
											contentValues.put("ReportType", jsonObject.getString("PaymentType"));
										} else {
											contentValues.put("ReportType", "1");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									contentValues.put("RecordType", jsonObject.getString("record_type"));
									// Marked synced, so the push thread's "syncstatus = '0'" query
									// does not send this row back to the server.
									contentValues.put("SyncStatus", "1");
									dbObject.insert("RecordDetails", null, contentValues);
								}
								Common.closeDatabase(dbObject);
							} else {
								// An empty reply makes this thread wait an hour. A reply with the
								// error marker, like an offline pass, waits five minutes.
								if (result.toString().equals("")) {
									Common.closeDatabase(dbObject);
									Thread.sleep(1000 * 60 * 60);
								} else {
									Common.closeDatabase(dbObject);
									Thread.sleep(1000 * 60 * 5);
								}
							}
						} else {
							Common.closeDatabase(dbObject);
							Thread.sleep(1000 * 60 * 5);
						}

					} catch (Exception exception) {
						// Parse failures or a missing key in the first element land here, and the
						// thread then waits five minutes.
						exception.printStackTrace();
						try {
							Common.closeDatabase(dbObject);
							Thread.sleep(1000 * 60 * 5);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					} finally {
						Common.closeDatabase(dbObject);
					}
				}

			}
		});
		thread.start();
	}

	private void startSyncReminderThread() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				SQLiteOpenHelper sqlHelper = new SQLiteHelper(getBaseContext());
				SQLiteDatabase dbObject = null;
				while (syncRemindersToServerRunning) {
					try {
						dbObject = sqlHelper.getWritableDatabase();
						Intent broadcastIntent = new Intent(BROADCAST);
						sendBroadcast(broadcastIntent);
						ConnectivityManager conMgr = (ConnectivityManager) getBaseContext()
								.getSystemService(Context.CONNECTIVITY_SERVICE);

						if (conMgr.getActiveNetworkInfo() != null
								&& conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {

							// Pulls reminders first while the flag is set. Any exception from the
							// pull is caught here, so pushing local reminder changes still runs on
							// the same pass.
							boolean checkStatus = pref.getBoolean(Sync_Reminder_Status, true);
							if (checkStatus) {
								try {
									syncReminderFromServer();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							// Deleted rows are sent by their server DataBaseId, which is read as
							// an int and turned into a string. Other pending rows are sent by
							// their local _Id.
							Cursor cursor = dbObject.rawQuery(
									"Select _Id,DataBaseId,isdeleted from Reminder where syncstatus = '0' or  isdeleted = 1",
									null);
							while (cursor.moveToNext()) {
								if (cursor.getString(2) != null && cursor.getString(2).equals("1")) {
									Common.SyncDeletedReminders(getBaseContext(), "" + cursor.getInt(1));
								} else {
									Common.SyncReminders(getBaseContext(), cursor.getString(0));
								}

							}
							cursor.close();
						}
						Common.closeDatabase(dbObject);
						Thread.sleep(60 * 1000);
					} catch (Exception exception) {
						// This catch does not print the exception. It only closes the database and
						// waits 60 s.
						try {
							Common.closeDatabase(dbObject);
							Thread.sleep(60 * 1000);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					} finally {
						Common.closeDatabase(dbObject);
					}
				}
			}
		});
		thread.start();
	}

	// Reminder sync from server

	private void syncReminderFromServer() {
		// Opens a separate helper and connection from the caller's own, and closes it in the
		// finally block below.
		SQLiteOpenHelper sqlhelper = new SQLiteHelper(getBaseContext());
		SQLiteDatabase dbObject = sqlhelper.getWritableDatabase();
		String reminderIds = "";
		Cursor cursor = dbObject.rawQuery("select databaseId from Reminder where SyncStatus ='1'", null);
		while (cursor.moveToNext()) {
			if (cursor.getString(0) != null) {
				if (reminderIds.equals("")) {
					reminderIds = cursor.getString(0);
				} else {
					reminderIds = reminderIds + "," + cursor.getString(0);
				}
			}
		}
		cursor.close();
		try {
			// While any local reminder is unsynced or deleted, the pull is skipped. This stops the
			// full table replacement below from dropping changes that have not been pushed yet.
			Cursor pending = dbObject.rawQuery("select _Id from Reminder where syncstatus = '0' or  isdeleted = 1", null);
			int pendingCount = pending.getCount();
			pending.close();
			if (pendingCount > 0) {
				// Local changes are pushed first; the flag stays set, so the pull runs on a later cycle.
				return;
			}

			ServerRequest serverRequest = new ServerRequest();
			serverRequest.requestParams.put("reminderIds", "");
			serverRequest.requestParams.put("customerId", Common.getCustomerId(getBaseContext()));
			Object result = serverRequest.Call("GetReminders");
			if (!result.toString().equals("") && !result.toString().contains("@@__!!Error")) {

				final JSONArray jsonArray = new JSONArray(result.toString());
				// The reply replaces the whole Reminder table. Parsing happens before the delete,
				// so a reply that cannot be parsed leaves the table untouched.
				dbObject.delete("Reminder", null, null);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ContentValues contentValues = new ContentValues();
					// No photo comes back as "": stored as null, which the screens take for "no photo".
					contentValues.put("ReminderImage", jsonObject.getString("reminderImage").equals("") ? null : jsonObject.getString("reminderImage"));
					contentValues.put("MedicineName", jsonObject.getString("medicineName"));
					contentValues.put("MorningTime", jsonObject.getString("morningTime"));
					contentValues.put("AfternoonTime", jsonObject.getString("afternoonTime"));
					contentValues.put("EveningTime", jsonObject.getString("eveningTime"));
					contentValues.put("StartDate", jsonObject.getString("startDate"));
					contentValues.put("EndDate", jsonObject.getString("endDate"));
					contentValues.put("MemberName", jsonObject.getString("memberName"));
					contentValues.put("Quantity", jsonObject.getString("quantity"));
					// Integer.parseInt throws on a non-numeric memberId, reminderId or Duration.
					// The catch then leaves the table partly refilled and the flag still true, so
					// the pull runs again on a later cycle.
					contentValues.put("MemberId", Integer.parseInt(jsonObject.getString("memberId")));
					contentValues.put("DataBaseId", Integer.parseInt(jsonObject.getString("reminderId")));
					contentValues.put("Duration", Integer.parseInt(jsonObject.getString("Duration")));
					contentValues.put("IsDeleted", "0");
					// Pulled rows are stored as synced and not deleted, so the pending query above
					// does not push them back.
					contentValues.put("SyncStatus", "1");
					dbObject.insert("Reminder", null, contentValues);
				}
				pref.edit().putBoolean(Sync_Reminder_Status, false).commit();
			}
			// An empty reply also clears the flag without touching the table. A reply with the
			// error marker leaves the flag set so the pull is retried.
			if (result.toString().equals("")) {
				pref.edit().putBoolean(Sync_Reminder_Status, false).commit();
			}
		} catch (Exception exception) {
			exception.printStackTrace();

		} finally {
			Common.closeDatabase(dbObject);
		}

	}

	/**
	 * This method will run a service to sync members with unsync status to
	 * server and get members from server.
	 */
	private void startSyncMembersToServer() {
		// The loop runs on syncRecordToServerRunning, so it stops together with the record push
		// thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				SQLiteHelper sqlhelper = new SQLiteHelper(getBaseContext());
				SQLiteDatabase dbObject = null;
				while (syncRecordToServerRunning) {
					try {
						dbObject = sqlhelper.getWritableDatabase();
						ConnectivityManager conMgr = (ConnectivityManager) getBaseContext()
								.getSystemService(Context.CONNECTIVITY_SERVICE);

						if (conMgr.getActiveNetworkInfo() != null
								&& conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {

							// Pulls member updates first while the flag is set, then pushes local
							// rows with IsSync '0'. An exception from the pull does not stop the
							// push.
							boolean checkStatus = pref.getBoolean(Sync_Member_Status, true);
							if (checkStatus) {
								try {
									syncMemberFromServer();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// Columns are 0 MemberId, 1 MemberName, 2 Relation, 3 MemberPhoto, 4
							// Number, 5 Email, 6 DOB, 7 Gender and 8 _id.
							Cursor cursor = dbObject.rawQuery(
									"Select MemberId,MemberName,Relation,MemberPhoto,Number,Email,DOB,Gender,_id from MyFamily where IsSync = '0'",
									null);

							int count = cursor.getCount();

							while (cursor.moveToNext()) {
								ServerRequest serverRequest = new ServerRequest();
								serverRequest.requestParams.put("customerId",
										Common.getCustomerId(getBaseContext()));

								// Null columns are sent as empty strings, so every request carries
								// the same set of parameters.
								if (cursor.getString(1) != null) {
									serverRequest.requestParams.put("fullName", cursor.getString(1));
								} else {
									serverRequest.requestParams.put("fullName", "");
								}

								if (cursor.getString(2) != null) {
									serverRequest.requestParams.put("relation", cursor.getString(2));
								} else {
									serverRequest.requestParams.put("relation", "");
								}
								if (cursor.getString(3) != null) {
									serverRequest.requestParams.put("photo", cursor.getString(3));
								} else {
									serverRequest.requestParams.put("photo", "");
								}
								if (cursor.getString(4) != null) {
									serverRequest.requestParams.put("mobileNo", cursor.getString(4));
								} else {
									serverRequest.requestParams.put("mobileNo", "");
								}
								if (cursor.getString(5) != null) {
									serverRequest.requestParams.put("email", cursor.getString(5));
								} else {
									serverRequest.requestParams.put("email", "");
								}
								if (cursor.getString(6) != null) {
									serverRequest.requestParams.put("dob", cursor.getString(6));
								} else {
									serverRequest.requestParams.put("dob", "");
								}
								if (cursor.getString(7) != null) {
									serverRequest.requestParams.put("gender", cursor.getString(7));
								} else {
									serverRequest.requestParams.put("gender", "");
								}

								// For example, an id of "42" goes to UpdateMemberInfo. An id of
								// "1234567", null or "" goes to AddNewMember.
								if (cursor.getString(0) != null && !cursor.getString(0).equals("")
										&& cursor.getString(0).length() != 7) {
									// This Condition is checked to verify that
									// the member Id is not 7 digits which means
									// the member is not added to server.
									serverRequest.requestParams.put("memberId", cursor.getString(0));
									Object res = serverRequest.Call("UpdateMemberInfo");
									String s = res.toString();
									if (!s.equals("") && !s.contains("@@__!!Error")) {
										ContentValues contentValues = new ContentValues();
										contentValues.put("IsSync", "1");
										// Matches the row by its local _id from column 8. A failed
										// or error reply leaves IsSync at '0', so the row is sent
										// again on the next pass in about 30 s.
										dbObject.update("MyFamily", contentValues,
												"_id= '" + cursor.getString(8) + "'", null);
									}

								} else {
									Object res = serverRequest.Call("AddNewMember");
									String s = res.toString();
									if (!s.equals("") && !s.contains("@@__!!Error")) {
										ContentValues contentValues = new ContentValues();
										// The server's reply string becomes the member's MemberId,
										// replacing the local one.
										contentValues.put("MemberId", s);
										contentValues.put("IsSync", "1");
										dbObject.update("MyFamily", contentValues,
												"_id= '" + cursor.getString(8) + "'", null);
									}
								}
							}
							cursor.close();
						}

						Common.closeDatabase(dbObject);
						Thread.sleep(30 * 1000);
					} catch (Exception exception) {
						// This catch closes the database and waits 30 s without printing the
						// exception.
						Common.closeDatabase(dbObject);
						try {
							Thread.sleep(30 * 1000);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					} finally {
						Common.closeDatabase(dbObject);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Fetches the members whose ids are stored in the prefs from the server
	 * and updates them on the device.
	 */
	private void syncMemberFromServer() {
		SQLiteOpenHelper sqlhelper = new SQLiteHelper(getBaseContext());
		SQLiteDatabase dbObject = sqlhelper.getWritableDatabase();
		try {
			SharedPreferences preferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			// Returns null when no ids are stored. The loop is then skipped, the set stays empty
			// and the flag is written false.
			Set<String> memberIds = preferences.getStringSet(UpdatedMemberIds, null);
			Set<String> failedIds = new HashSet<String>();
			if (memberIds != null) {
				for (String memberId : memberIds) {
					ServerRequest request = new ServerRequest();
					request.requestParams.put("customerId", Common.getCustomerId(getBaseContext()));
					request.requestParams.put("memberId", memberId);
					Object response = request.Call("GetMemberInfo");
					String result = response.toString();
					// Each id ends in one of three ways. A good reply updates it locally, a reply
					// with the error marker puts it in failedIds for a retry, and an empty reply
					// drops it.
					if (!result.equals("") && !result.contains("@@__!!Error")) {
						final JSONArray jsonArray = new JSONArray(result.toString());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							ContentValues contentValues = new ContentValues();
							if (!jsonObject.getString("fullname").equals("")) {
								contentValues.put("MemberName", jsonObject.getString("fullname"));
							}
							if (!jsonObject.getString("relation").equals("")) {
								contentValues.put("Relation", jsonObject.getString("relation"));
							}
							if (!jsonObject.getString("photo").equals("")) {
								contentValues.put("MemberPhoto", jsonObject.getString("photo"));
							}
							if (!jsonObject.getString("mobile").equals("")) {
								contentValues.put("Number", jsonObject.getString("mobile"));
							}
							if (!jsonObject.getString("email").equals("")) {
								contentValues.put("Email", jsonObject.getString("email"));
							}
							if (!jsonObject.getString("dob").equals("")) {
								contentValues.put("DOB", jsonObject.getString("dob"));
							}
							if (!jsonObject.getString("gender").equals("")) {
								contentValues.put("Gender", jsonObject.getString("gender"));
							}
							if (!jsonObject.getString("active").equals("")) {
								contentValues.put("Active", jsonObject.getString("active"));
							}
							// verified is optional and defaults to "0". The other keys are read
							// with getString, which throws if a key is missing and sends control
							// to the catch.
							if (jsonObject.has("verified") && !jsonObject.getString("verified").equals("")) {
								contentValues.put("Verified", jsonObject.getString("verified"));
							} else {
								contentValues.put("Verified", "0");
							}
							contentValues.put("IsSync", "1");
							contentValues.put("MemberId", memberId);
							// The update runs only when a local row already has this MemberId. Ids
							// with no local row are not inserted.
							Cursor cursor = dbObject.rawQuery("select memberId from MyFamily", null);
							while (cursor.moveToNext()) {
								if (cursor.getString(0) != null && cursor.getString(0).equals(memberId)) {
									dbObject.update("MyFamily", contentValues, "MemberId=?",
											new String[] { memberId });
								}
							}
							cursor.close();
						}

					} else if (result.contains("@@__!!Error")) {
						failedIds.add(memberId);
					}
				}
			}
			// Once the loop ends, only the ids whose GetMemberInfo call did not succeed are kept,
			// and the flag stays set while any remain. An exception skips this step and the flag
			// below, so the whole set is retried next cycle.
			getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit().putStringSet(UpdatedMemberIds, failedIds.isEmpty() ? null : failedIds).commit();
			// The flag stays true while any ids failed, so the member thread calls this method
			// again on its next pass.
			pref.edit().putBoolean(Sync_Member_Status, !failedIds.isEmpty()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Common.closeDatabase(dbObject);
		}
	}
}
