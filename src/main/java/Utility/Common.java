/*
 * Static helpers shared by the app's screens. They cover progress and alert dialogs, device
 * checks, gallery image picking and cropping, and SharedPreferences and TinyDB values, and they do
 * most reads and writes of the local SQLite tables for the signed-in customer, family members,
 * records, cart orders, reminders and notifications. Each database method opens its own
 * SQLiteHelper connection, runs its query or update, and closes it in a finally block through
 * closeDatabase, so no connection is held between calls. Single-value lookups go through
 * getFirstValue, which returns "" when nothing matches, and callers test for "" rather than null.
 * The sync methods read a local row and post it through ServerRequest.Call; only when the reply
 * has no "@@__!!Error" marker do they store the server id or delete the local row. Most lookups
 * depend on getCustomerId, which reads the UserDetails row flagged IsUserActive = 1.
 */
package Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.hw.health.NewLogin.NewLoginActivity;
import com.hw.health.OrderBook.CheckOut.CheckOutActivity;
import com.hw.health.OrderBook.HealthTests.HealthTestItem;
import com.hw.health.OrderBook.TrackOrders.TrackOrdersActivity;
import com.hw.health.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import HelperClasses.AddressListItem;
import HelperClasses.MemberInfo;
import HelperClasses.MemberItem;
import payment.gateway.PaymentKit;

/**
 * All members are static; the only mutable state kept between calls is the progressDialog field.
 */
public class Common
{
    /**
     * IsMemberInfoComplete calls matches(), so the whole string must be an address; an address
     * with extra text around it fails.
     */
    public static final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;

    public enum LayoutType
    {
        Loading,
        Data,
        Message
    }

    public enum SortOrder
    {
        Asc,
        Desc
    }

    /**
     * The constant names themselves are the stored keys, through key.name(), so renaming a
     * constant orphans any value saved under the old name.
     */
    public enum SharedPreferenceKey
    {
        TestsLoaded,
        HealthTestsVersion,
        ReportsPopup
    }

    /**
     * Holds at most one dialog. showProgress replaces it, and hideProgressDialog sets it back to
     * null once the dialog is dismissed.
     */
    private static ProgressDialog progressDialog;

    /*
    * Dialogs
    * */
    public static void showProgressDialog(Context context)
    {
        showProgress(context, "Please wait..", false);
    }

    public static void showCancellableProgressDialog(Context context)
    {
        showProgress(context, "Please wait..", true);
    }

    public static void showProgressDialogWithCustomMessage(Context context, String message)
    {
        showProgress(context, message, false);
    }

    private static void showProgress(Context context, String message, boolean cancellable)
    {
        // Dismissing the earlier dialog first means a second show call cannot leave a dialog on
        // screen with no reference left to close it.
        hideProgressDialog();
        // The context has to be able to host a window, such as an Activity. Nothing here catches a
        // failure from show().
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancellable);
        progressDialog.show();
    }

    public static void hideProgressDialog()
    {
        // dismiss can throw when the owning Activity's window is already gone. The exception is
        // logged and the field is still reset below.
        try
        {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // The field is cleared even after a failed dismiss, so the next show starts from a clean
        // state.
        progressDialog = null;
    }

    public static void showErrorMessageAlert(Context context)
    {
        showAlert(context, "Error", "Something went wrong. Please try again later.");
    }

    public static void showNoInternetAlert(Context context)
    {
        showAlert(context, "No internet connection", "Please check your internet connection and try again.");
    }

    /**
     * Both public alerts come through here. A null listener on OK just closes the dialog. A
     * failure to show, for example over a finished Activity, is logged and not thrown, so error
     * paths that call this are not interrupted.
     */
    private static void showAlert(Context context, String title, String message)
    {
        try
        {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /*
    * Device
    * */
    public static boolean IsInternetConnected(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network; the next line checks for it.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // True only for a network that is fully connected. One that is still connecting counts as
        // false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean HasPermission(Context context, String permission)
    {
        // ContextCompat also answers on releases before runtime permissions, where install-time
        // grants report as granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // The picked gallery image as a file Uri, through the MediaStore DATA column, or the picked
    // Uri itself when the provider gives no file path.
    public static Uri GetPickedImageUri(Context context, Uri selectedImage)
    {
        String picturePath = null;
        // Only the file-path column is requested. The cursor is null when the resolver cannot
        // answer the query.
        Cursor cursor = context.getContentResolver().query(selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null)
        {
            try
            {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The column index is -1 when the provider has no such column, and an empty cursor
                // fails moveToFirst. Both cases leave picturePath null.
                if (cursor.moveToFirst() && columnIndex >= 0)
                    picturePath = cursor.getString(columnIndex);
            }
            finally
            {
                cursor.close();
            }
        }
        // A row with a real path becomes a file Uri. A provider without the column, or with a NULL
        // path, hands back the Uri that was picked, unchanged.
        return picturePath != null ? Uri.fromFile(new File(picturePath)) : selectedImage;
    }

    // Result code 102 at the callers: the cropped image comes back as the "data" bitmap.
    public static Intent GetCropIntent(Uri uri)
    {
        // Resolved to whatever installed activity handles this action. If none exists, the
        // caller's startActivity call fails.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        // The two aspect extras ask for a square selection, and the output extras scale it to 256
        // by 256 pixels. This keeps the returned bitmap small enough to travel inside the result
        // Intent.
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 256);
        cropIntent.putExtra("outputY", 256);
        cropIntent.putExtra("return-data", true);
        return cropIntent;
    }

    // The tag of Avatar1..Avatar6 in layout_avatars carries the avatar's number.
    public static int GetAvatar(String tag)
    {
        // Every non-digit is stripped, so "Avatar3" becomes "3". A tag with no digits, or with a
        // number outside 2..6, falls to avatar1: "Avatar12" gives "12" and returns avatar1. A null
        // tag throws here.
        switch (tag.replaceAll("\\D", ""))
        {
            case "2":
                return R.drawable.avatar2;
            case "3":
                return R.drawable.avatar3;
            case "4":
                return R.drawable.avatar4;
            case "5":
                return R.drawable.avatar5;
            case "6":
                return R.drawable.avatar6;
            default:
                return R.drawable.avatar1;
        }
    }

    // Removes the temporary photos, PDFs and downloads kept in the app's pictures folder.
    public static void clearFolders(Context context)
    {
        // getExternalFilesDir returns null when shared storage is unavailable; the next line
        // guards against that.
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // listFiles returns null when the path is not a readable directory. It is called again for
        // the loop, so the directory is listed twice.
        if (folder != null && folder.listFiles() != null)
        {
            for (File file : folder.listFiles())
            {
                // Only plain files are removed; subfolders are neither entered nor deleted. The
                // result of delete is ignored, so a file that cannot be removed is skipped
                // silently.
                if (file.isFile())
                    file.delete();
            }
        }
    }

    // The version this build reports to the server; MyHome compares the same number with MarketVersion.
    public static int GetAppVersion()
    {
        return 14;
    }

    public static String GetMobileName()
    {
        // Stops the maker's name from appearing twice. With manufacturer "Acme", the model "Acme
        // 5" is returned as is, while the model "Z2" becomes "Acme Z2".
        if (Build.MODEL.startsWith(Build.MANUFACTURER))
            return Build.MODEL;
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getCurrentDate()
    {
        // A new formatter is created on each call, and it uses the default locale. Output looks
        // like "yyyy-MM-dd", for example "2024-03-09" for 9 March.
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }

    public static String getCurrentTime()
    {
        // Uses a 12-hour clock with a marker: 14:05 is formatted as "02:05" followed by the
        // locale's PM text.
        return new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime());
    }

    /*
    * Preferences
    * */
    public static String GetSharePreferenceValue(Context context, SharedPreferenceKey key)
    {
        // Returns "" when the key has never been set. Every key lives in the PREF_HEALTH_APP file,
        // which logOutSession clears.
        return context.getSharedPreferences(MyConstants.PREF_HEALTH_APP, Context.MODE_PRIVATE).getString(key.name(), "");
    }

    public static void SetSharePreferenceValue(Context context, String value, SharedPreferenceKey key)
    {
        // commit writes to disk synchronously and blocks the calling thread until the value is
        // stored, unlike apply.
        context.getSharedPreferences(MyConstants.PREF_HEALTH_APP, Context.MODE_PRIVATE).edit().putString(key.name(), value).commit();
    }

    // PREF_ADDRESS is positional: id, line 1, line 2, landmark, city, pincode, locality.
    public static AddressListItem getPrefAddress()
    {
        ArrayList<String> addressLine = TinyDB.getInstance().getListString(MyConstants.PREF_ADDRESS);
        AddressListItem addressListItem = new AddressListItem();
        // Fewer than seven entries returns an AddressListItem with no setter called, instead of
        // failing; logOutSession stores an empty list, which takes this path. Entries after the
        // seventh are ignored.
        if (addressLine != null && addressLine.size() >= 7)
        {
            addressListItem.setAddressId(addressLine.get(0));
            addressListItem.setAddress(addressLine.get(1));
            addressListItem.setAddressLine2(addressLine.get(2));
            addressListItem.setLandMark(addressLine.get(3));
            addressListItem.setCity(addressLine.get(4));
            addressListItem.setPincode(addressLine.get(5));
            addressListItem.setGeoAddress(addressLine.get(6));
        }
        return addressListItem;
    }

    /*
    * Session (UserDetails)
    * */
    public static int getCustomerId(Context context)
    {
        // Reads the first row flagged active. The result is "" when no one is signed in.
        String customerId = getFirstValue(context, "SELECT DatabaseId FROM UserDetails WHERE IsUserActive = 1", null);
        // A signed-out state maps to 0. A stored value that is not numeric makes parseInt throw
        // NumberFormatException.
        return customerId.equals("") ? 0 : Integer.parseInt(customerId);
    }

    public static String getActiveSession(Context context)
    {
        // Signed in means a non-empty name; the result is "" once logOutSession has emptied
        // UserDetails.
        return GetCustomerName(context);
    }

    public static String GetCustomerName(Context context)
    {
        return getFirstValue(context, "SELECT FullName FROM UserDetails WHERE IsUserActive = 1", null);
    }

    public static void UpdateCustomerName(Context context, String fullName)
    {
        // Opens a writable connection because it updates, and the finally block closes it even if
        // the update throws.
        SQLiteDatabase dbObject = new SQLiteHelper(context).getWritableDatabase();
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("FullName", fullName);
            // Renames every row flagged active, which is the signed-in user.
            dbObject.update("UserDetails", contentValues, "IsUserActive = ?", new String[]{"1"});
        }
        finally
        {
            closeDatabase(dbObject);
        }
    }

    public static String GetCustomerMobileNumber(Context context)
    {
        return getFirstValue(context, "SELECT MobileNumber FROM UserDetails WHERE IsUserActive = 1", null);
    }

    // UserDetails has no email: it is the customer's own MyFamily row.
    public static String GetCustomerEmail(Context context)
    {
        // Finds the customer in MyFamily by matching MemberId to the user's DatabaseId. The result
        // is "" when that row is missing or its Email is NULL.
        return getFirstValue(context, "SELECT f.Email FROM MyFamily f JOIN UserDetails u ON f.MemberId = u.DatabaseId WHERE u.IsUserActive = 1", null);
    }

    public static void logOutSession(Context context, boolean navigate)
    {
        SQLiteDatabase dbObject = new SQLiteHelper(context).getWritableDatabase();
        try
        {
            // The tables are emptied, not dropped. HealthTests is not in this list, so the
            // downloaded test catalogue survives sign-out.
            String[] tables = {"UserDetails", "MyFamily", "RecordDetails", "Notifications", "Order_Package_Purchased", "PickupAddress", "Reminder"};
            for (String table : tables)
                dbObject.delete(table, null, null);
        }
        finally
        {
            closeDatabase(dbObject);
        }
        // Clearing PREF_HEALTH_APP also removes every SharedPreferenceKey value, including
        // TestsLoaded and HealthTestsVersion.
        context.getSharedPreferences(MyConstants.PREF_HEALTH_APP, Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("HW_Reminder", Context.MODE_PRIVATE).edit().clear().commit();
        TinyDB tinyDB = TinyDB.getInstance();
        // TinyDB values are reset to empty values rather than removed. After this, getPrefAddress
        // returns a blank address and WalletBalance reads 0.
        tinyDB.putListString(MyConstants.PREF_ADDRESS, new ArrayList<String>());
        tinyDB.putString(MyConstants.PREF_TEST_REPORTS_BY_FAMILY, "");
        tinyDB.putString(MyConstants.ReferralCode, "");
        tinyDB.putInt(MyConstants.WalletBalance, 0);

        if (navigate)
        {
            Intent intent = new Intent(context, NewLoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
            // return to screens of the signed-out account.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // With navigate set, the context must be an Activity, because the next line casts it
            // in order to finish it.
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /*
    * Family (MyFamily)
    * */
    // The customer's own row comes first.
    public static String GetMyFamilyMemberIds(Context context)
    {
        // "MemberId = ?" evaluates to 1 for the customer's row and 0 for the others, so DESC puts
        // the customer first and _id orders the rest. Example: customer 12 with rows 15, 12 and 20
        // inserted in that order gives "12,15,20".
        return join(getValues(context, "SELECT MemberId FROM MyFamily ORDER BY MemberId = ? DESC, _id",
                new String[]{String.valueOf(getCustomerId(context))}));
    }

    public static String getFamilyMemberNameFromId(Context context, String memberId)
    {
        // Returns "" for an unknown member. The same holds for the photo and relation lookups
        // below.
        return getFirstValue(context, "SELECT MemberName FROM MyFamily WHERE MemberId = ?", new String[]{memberId});
    }

    public static String getFamilyMemberPhotoFromId(Context context, String memberId)
    {
        return getFirstValue(context, "SELECT MemberPhoto FROM MyFamily WHERE MemberId = ?", new String[]{memberId});
    }

    public static String getFamilyMemberRelationFromId(Context context, String memberId)
    {
        return getFirstValue(context, "SELECT Relation FROM MyFamily WHERE MemberId = ?", new String[]{memberId});
    }

    public static String getMemberVerificationStatus(Context context, String memberId)
    {
        String verified = getFirstValue(context, "SELECT Verified FROM MyFamily WHERE MemberId = ?", new String[]{memberId});
        // A missing member and a NULL Verified column both read as "0", which is the same as not
        // verified.
        return verified.equals("") ? "0" : verified;
    }

    public static Tuple<Integer, String> GetMasterAccountMemberPhoto(Context context)
    {
        // These defaults are returned, as (0, ""), when there is no active user or the user has no
        // MyFamily row.
        int memberId = 0;
        String photo = "";
        SQLiteDatabase dbObject = new SQLiteHelper(context).getReadableDatabase();
        try
        {
            // The same join as GetCustomerEmail. item1 is the member id and item2 is the photo,
            // with "" for NULL.
            Cursor cursor = dbObject.rawQuery("SELECT f.MemberId, f.MemberPhoto FROM MyFamily f JOIN UserDetails u ON f.MemberId = u.DatabaseId WHERE u.IsUserActive = 1", null);
            if (cursor.moveToFirst())
            {
                memberId = cursor.getInt(0);
                photo = text(cursor, 1);
            }
            cursor.close();
        }
        finally
        {
            closeDatabase(dbObject);
        }
        return new Tuple<Integer, String>(memberId, photo);
    }

    // "all" lists every member; "" leaves out the customer (the members a record can be shared with).
    public static ArrayList<MemberItem> GetAllMembers(Context context, String filter)
    {
        ArrayList<MemberItem> members = new ArrayList<MemberItem>();
        // Is "0" when signed out. In that case "all" puts no row first, and the other branch
        // excludes nobody.
        String customerId = String.valueOf(getCustomerId(context));
        SQLiteDatabase dbObject = new SQLiteHelper(context).getReadableDatabase();
        try
        {
            Cursor cursor;
            // Only the exact string "all" takes the first query. Any other filter, not only "",
            // takes the branch that leaves out the customer.
            if (filter.equals("all"))
                cursor = dbObject.rawQuery("SELECT MemberId, MemberName, MemberPhoto FROM MyFamily ORDER BY MemberId = ? DESC, _id", new String[]{customerId});
            else
                cursor = dbObject.rawQuery("SELECT MemberId, MemberName, MemberPhoto FROM MyFamily WHERE MemberId <> ? ORDER BY _id", new String[]{customerId});
            // Each row becomes one MemberItem; text() turns NULL columns into "".
            while (cursor.moveToNext())
            {
                MemberItem memberItem = new MemberItem();
                memberItem.setMemberId(text(cursor, 0));
                memberItem.setMemberName(text(cursor, 1));
                memberItem.setMemberPhoto(text(cursor, 2));
                members.add(memberItem);
            }
            cursor.close();
        }
        finally
        {
            closeDatabase(dbObject);
        }
        return members;
    }

    // item1: name, date of birth, a valid mobile number, a valid email and gender are all present.
    public static Tuple<Boolean, MemberInfo> IsMemberInfoComplete(Context context, String memberId)
    {
        MemberInfo memberInfo = new MemberInfo();
        SQLiteDatabase dbObject = new SQLiteHelper(context).getReadableDatabase();
        try
        {
            Cursor cursor = dbObject.rawQuery("SELECT MemberName, Number, Email, DOB, Gender, Relation, MemberPhoto, Active FROM MyFamily WHERE MemberId = ?", new String[]{memberId});
            // When the member has no row, no setter is called, and the checks below run on a
            // MemberInfo with no values assigned.
            if (cursor.moveToFirst())
            {
                // Uses plain getString, so NULL columns are stored as null here, unlike the text()
                // helper.
                memberInfo.setName(cursor.getString(0));
                memberInfo.setNumber(cursor.getString(1));
                memberInfo.setEmail(cursor.getString(2));
                memberInfo.setDob(cursor.getString(3));
                memberInfo.setGender(cursor.getString(4));
                memberInfo.setRelation(cursor.getString(5));
                memberInfo.setPhoto(cursor.getString(6));
                memberInfo.setActive(cursor.getString(7));
            }
            cursor.close();
        }
        finally
        {
            closeDatabase(dbObject);
        }
        String number = memberInfo.getNumber();
        boolean complete = !memberInfo.getName().trim().equals("")
                && !memberInfo.getDob().equals("")
                && number.length() == 10 && !number.equals("0000000000")
                && (number.startsWith("7") || number.startsWith("8") || number.startsWith("9"))
                && EMAIL_ADDRESS.matcher(memberInfo.getEmail()).matches()
                && !memberInfo.getGender().equals("");
        return new Tuple<Boolean, MemberInfo>(complete, memberInfo);
    }

    public static boolean MemberAlreadyExists(Context context, String name)
    {
        // LOWER on both sides makes the comparison ignore case, so "ABC" and "abc" count as the
        // same name. SQLite's LOWER folds only ASCII letters.
        return !getFirstValue(context, "SELECT 1 FROM MyFamily WHERE LOWER(MemberName) = LOWER(?)", new String[]{name}).equals("");
    }

    /*
    * Records (RecordDetails). Ids are matched against the local RecordId and the server DataBaseId.
    * */
    public static boolean RecordExists(Context context, String id, String type)
    {
        // Callers may pass either the local id or the server id, because both columns are tried.
        // The type keeps ids from colliding across record kinds.
        return !getFirstValue(context, "SELECT 1 FROM RecordDetails WHERE (RecordId = ? OR DataBaseId = ?) AND RecordType = ?",
                new String[]{id, id, type}).equals("");
    }

    // Every local record of the type that is not deleted, synced or not.
    public static ArrayList<RecordDetails> getUnSyncedRecords(Context context, String type)
    {
        ArrayList<RecordDetails> records = new ArrayList<RecordDetails>();
        SQLiteDatabase dbObject = new SQLiteHelper(context).getReadableDatabase();
        try
        {
            Cursor cursor = dbObject.rawQuery("SELECT RecordId, MemberId, RecordDate, RecordLabName, RecordTestName, DoctorName, DietitianName, RecordDisease, ReportType " +
                    "FROM RecordDetails WHERE RecordType = ? AND IsDeleted = 0", new String[]{type});
            // Each row is mapped by readRecordDetails, which reads columns by position in the
            // order this SELECT lists them.
            while (cursor.moveToNext())
                records.add(readRecordDetails(cursor));
            cursor.close();
        }
        finally
        {
            closeDatabase(dbObject);
        }
        return records;
    }

    // The server id once the record is synced, otherwise the local id itself.
    public static String GetDatabaseId(Context context, String recordId)
    {
        String databaseId = getFirstValue(context, "SELECT DataBaseId FROM RecordDetails WHERE RecordId = ? OR DataBaseId = ?", new String[]{recordId, recordId});
        // Example: a local record "57" that has not been synced has DataBaseId 0, so "57" comes
        // back. Once synced with server id 903, "903" comes back. An id that matches no row is
        // also returned unchanged.
        return (databaseId.equals("") || databaseId.equals("0")) ? recordId : databaseId;
    }

    public static boolean AllRecordsSynced(Context context)
    {
        // True only when no row is unsynced and no row is waiting for deletion. An empty table
        // counts as all synced.
        return getFirstValue(context, "SELECT 1 FROM RecordDetails WHERE SyncStatus = '0' OR IsDeleted = 1", null).equals("");
    }

    public static RecordDetails GetRecordDetails(Context context, String recordId)
    {
        // Stays null when no row matches, unlike the getFirstValue lookups, which return "".
        RecordDetails recordDetails = null;
        SQLiteDatabase dbObject = new SQLiteHelper(context).getReadableDatabase();
        try
        {
            Cursor cursor = dbObject.rawQuery("SELECT RecordId, MemberId, RecordDate, RecordLabName, RecordTestName, DoctorName, DietitianName, RecordDisease, ReportType " +
                    "FROM RecordDetails WHERE RecordId = ? OR DataBaseId = ?", new String[]{recordId, recordId});
            if (cursor.moveToFirst())
                recordDetails = readRecordDetails(cursor);
            cursor.close();
        }
        finally
        {
            closeDatabase(dbObject);
        }
        return recordDetails;
    }

    public static String GetRecordLink(Context context, String id)
    {
        return getFirstValue(context, "SELECT RecordLink FROM RecordDetails WHERE RecordId = ? OR DataBaseId = ?", new String[]{id, id});
    }

    public static String GetRecordPDFString(Context context, String id, String type)
    {
        return getFirstValue(context, "SELECT RecordString FROM RecordDetails WHERE (RecordId = ? OR DataBaseId = ?) AND RecordType = ?", new String[]{id, id, type});
    }

    public static String GetMemberNameFromRecordId(Context context, String id)
    {
        return getFirstValue(context, "SELECT f.MemberName FROM RecordDetails r JOIN MyFamily f ON f.MemberId = r.MemberId WHERE r.RecordId = ? OR r.DataBaseId = ?", new String[]{id, id});
    }

    public static String GetReportDate(Context context, String id)
    {
        return getFirstValue(context, "SELECT RecordDate FROM RecordDetails WHERE RecordId = ? OR DataBaseId = ?", new String[]{id, id});
    }

    public static String getRecordType(String type)
    {
        // Maps the one-letter type code to the word used in PDF file names. A null type throws
        // here.
        switch (type)
        {
            case "R":
                return "Report";
            case "P":
                return "Prescription";
            case "I":
                return "Invoice";
            case "D":
                return "DietChart";
            default:
                // Any other code, including "", gets the generic word.
                return "Record";
        }
    }

    // Writes the record's PDF to the pictures folder, as RecordsActivity.CreatePdfFromRecordId does.
    public static File CreatePdfFromReportId(Context context, String recordId, String type)
    {
        File file = null;
        try
        {
            String encodedPDF = GetRecordPDFString(context, recordId, type);
            // The name is built from the first word of the member's name, the type word and the
            // RecordDate, for example "<first name>_Report_<date>.pdf". The same member, type and
            // date produce the same name, and the old file is overwritten because append is false.
            file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), GetMemberNameFromRecordId(context, recordId).split(" ")[0] + "_" + getRecordType(type) + "_" + GetReportDate(context, recordId) + ".pdf");
            FileOutputStream os = new FileOutputStream(file, false);
            try
            {
                // Flag 0 is Base64.DEFAULT. After ArchiveRecord the stored string is "", which
                // decodes to no bytes.
                os.write(Base64.decode(encodedPDF, 0));
                os.flush();
            }
            finally
            {
                os.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Every failure is rethrown unchecked, so callers get an exception rather than a null
            // file.
            throw new RuntimeException(ex);
        }
        return file;
    }

    // Uploads a new or edited record; the reply gives its server id and link.
    public static void SyncRecord(Context context, String recordId)
    {
        // Starts as null so the finally block can tell whether the connection was ever opened;
        // closeDatabase ignores null.
        SQLiteDatabase dbObject = null;
        try
        {
            dbObject = new SQLiteHelper(context).getWritableDatabase();
            // Matches only rows with SyncStatus '0'. A record that is already synced returns in
            // the next step without any network call.
            Cursor cursor = dbObject.rawQuery("SELECT RecordId, DataBaseId, MemberId, RecordDate, RecordLabName, RecordTestName, DoctorName, DietitianName, RecordDisease, RecordType, ReportType, RecordString " +
                    "FROM RecordDetails WHERE (RecordId = ? OR DataBaseId = ?) AND SyncStatus = '0'", new String[]{recordId, recordId});
            if (!cursor.moveToFirst())
            {
                cursor.close();
                return;
            }
            // The local id is kept because the update at the end matches on RecordId, even when
            // the caller passed the server id.
            String localId = text(cursor, 0);
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.requestParams.put("customerId", getCustomerId(context));
            serverRequest.requestParams.put("recordId", localId);
            // A record without a server id is sent with "0" rather than an empty value.
            serverRequest.requestParams.put("databaseId", text(cursor, 1).equals("") ? "0" : text(cursor, 1));
            serverRequest.requestParams.put("memberId", text(cursor, 2));
            serverRequest.requestParams.put("recordDate", text(cursor, 3));
            serverRequest.requestParams.put("recordLabName", text(cursor, 4));
            serverRequest.requestParams.put("recordTestName", text(cursor, 5));
            serverRequest.requestParams.put("doctorName", text(cursor, 6));
            serverRequest.requestParams.put("dietitianName", text(cursor, 7));
            serverRequest.requestParams.put("disease", text(cursor, 8));
            serverRequest.requestParams.put("recordType", text(cursor, 9));
            serverRequest.requestParams.put("reportType", text(cursor, 10));
            serverRequest.requestParams.put("recordString", text(cursor, 11));
            // The cursor is closed before the request, so it is not held open while the network
            // call runs.
            cursor.close();
            Object result = serverRequest.Call("SyncRecord");
            // An empty reply or one carrying the error marker leaves SyncStatus at '0', so a later
            // call sends the record again.
            if (!result.toString().equals("") && !result.toString().contains("@@__!!Error"))
            {
                // The reply is read as a JSON array whose first object carries databaseid and
                // recordlink.
                JSONObject record = new JSONArray(result.toString()).getJSONObject(0);
                ContentValues contentValues = new ContentValues();
                // parseInt throws on a value that is not numeric. The catch below swallows it and
                // the row stays unsynced.
                contentValues.put("DataBaseId", Integer.parseInt(record.getString("databaseid")));
                contentValues.put("RecordLink", record.getString("recordlink"));
                contentValues.put("SyncStatus", "1");
                dbObject.update("RecordDetails", contentValues, "RecordId = ?", new String[]{localId});
            }
        }
        catch (Exception ex)
        {
            // Network, JSON and database errors all end here. The caller gets no signal that the
            // sync failed.
            ex.printStackTrace();
        }
        finally
        {
            closeDatabase(dbObject);
        }
    }

    // A record never synced has no server id: only the local row is removed.
    public static void SyncDeletedRecords(Context context, String databaseId, String type)
    {
        SQLiteDatabase dbObject = null;
        try
        {
            dbObject = new SQLiteHelper(context).getWritableDatabase();
            // null, "" and "0" all mean the record was never on the server.
            if (databaseId == null || databaseId.equals("") || databaseId.equals("0"))
            {
                // Removes every deleted, never-synced record of this type in one statement, not
                // only the record the caller had in mind.
                dbObject.delete("RecordDetails", "IsDeleted = 1 AND (DataBaseId IS NULL OR DataBaseId = 0) AND RecordType = ?", new String[]{type});
                return;
            }
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.requestParams.put("customerId", getCustomerId(context));
            serverRequest.requestParams.put("recordIds", databaseId);
            serverRequest.requestParams.put("recordType", type);
            Object result = serverRequest.Call("SyncDeletedRecords");
            // Unlike SyncRecord, an empty reply counts as success here and the local row is
            // removed.
            if (!result.toString().contains("@@__!!Error"))
                dbObject.delete("RecordDetails", "DataBaseId = ? AND RecordType = ?", new String[]{databaseId, type});
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeDatabase(dbObject);
        }
    }

    // Archiving keeps a synced record on the server and drops its PDF from the device; the viewer
    // then opens the record's link. An unsynced record returns false.
    public static boolean ArchiveRecord(Context context, String recordId)
    {
        SQLiteDatabase dbObject = new SQLiteHelper(context).getWritableDatabase();
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("RecordString", "");
            // Only rows that are synced and have a positive server id are changed. update returns
            // the number of rows changed, so a match gives true. Afterwards GetRecordPDFString
            // returns "" for this record.
            return dbObject.update("RecordDetails", contentValues, "(RecordId = ? OR DataBaseId = ?) AND SyncStatus = '1' AND DataBaseId > 0",
                    new String[]{recordId, recordId}) > 0;
        }
        finally
        {
            closeDatabase(dbObject);
        }
    }

    /*
    * Orders (Order_Package_Purchased, PickupAddress, HealthTests)
    * */
    // The member ids in the cart.
    public static String GetCurrentOrderIds(Context context)
    {
        // GROUP BY collapses a member with several packages into one id, and MIN(_id) orders
        // members by when they were first added. Rows (5,p1), (3,p2), (5,p4) give "5,3".
        return join(getValues(context, "SELECT MemberId FROM Order_Package_Purchased GROUP BY MemberId ORDER BY MIN(_id)", null));
    }

    // The cart has no order id, so the whole cart and its pickup address are cleared.
    public static void ClearOrders(Context context, String orderId)
    {
        SQLiteDatabase dbObject = new SQLiteHelper(context).getWritableDatabase();
        try
        {
            dbObject.delete("Order_Package_Purchased", null, null);
            dbObject.delete("PickupAddress", null, null);
        }
        finally
        {
            closeDatabase(dbObject);
        }
    }

    // Names of the cart's members who do not have this package yet.
    public static ArrayList<String> GetMembersUnAssignedWithPackage(Context context, String packageId)
    {
        // Example: the cart holds members 5 and 3, and only 5 already has package 8. For packageId
        // 8 the result is member 3's name. Names come in MyFamily insertion order.
        return getValues(context, "SELECT MemberName FROM MyFamily WHERE MemberId IN (SELECT MemberId FROM Order_Package_Purchased) " +
                "AND MemberId NOT IN (SELECT MemberId FROM Order_Package_Purchased WHERE PackageId = ?) ORDER BY _id", new String[]{packageId});
    }

    public static String GetMemberIdFromOrdersByName(Context context, String name)
    {
        // An exact, case-sensitive match, unlike MemberAlreadyExists. When two cart members share
        // a name, the first row found wins.
        return getFirstValue(context, "SELECT MemberId FROM MyFamily WHERE MemberName = ? AND MemberId IN (SELECT MemberId FROM Order_Package_Purchased)", new String[]{name});
    }

    public static ArrayList<HealthTestItem> GetHealthTests(Context context)
    {
        ArrayList<HealthTestItem> healthTests = new ArrayList<HealthTestItem>();
        SQLiteDatabase dbObject = new SQLiteHelper(context).getReadableDatabase();
        try
        {
            Cursor cursor = dbObject.rawQuery("SELECT TestId, TestName, TestPrice, TestType FROM HealthTests ORDER BY _id", null);
            while (cursor.moveToNext())
            {
                HealthTestItem healthTestItem = new HealthTestItem();
                healthTestItem.setTestId(cursor.getString(0));
                healthTestItem.setTestName(cursor.getString(1));
                healthTestItem.setTestPrice(cursor.getString(2));
                // The discounted price starts equal to the list price.
                healthTestItem.setTestDiscountedPrice(cursor.getString(2));
                healthTestItem.setTestType(cursor.getString(3));
                healthTests.add(healthTestItem);
            }
            cursor.close();
        }
        finally
        {
            closeDatabase(dbObject);
        }
        return healthTests;
    }

    // Books the cart for its pickup address. An empty order id in the result means the booking failed.
    public static PaymentRequestParam bookOrder(Context context, String couponCode, int couponValue, String couponType, String couponPackageType, int walletAmountApplied)
    {
        PaymentRequestParam paymentRequestParam = new PaymentRequestParam();
        SQLiteDatabase dbObject = null;
        try
        {
            int customerId = getCustomerId(context);
            // Only the stored details are used, for billing. The completeness flag in item1 is not
            // checked here.
            MemberInfo memberInfo = IsMemberInfoComplete(context, String.valueOf(customerId)).item2;
            // Opened after IsMemberInfoComplete has closed its own connection, so only one
            // connection is open at a time.
            dbObject = new SQLiteHelper(context).getReadableDatabase();
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.requestParams.put("customerId", customerId);

            // One cart line per pair of the two parallel lists; the server prices the lines itself.
            ArrayList<String> memberIds = new ArrayList<>();
            ArrayList<String> packageIds = new ArrayList<>();
            // Reading both columns from the same rows in _id order keeps the lists aligned.
            // Position i of memberIds pairs with position i of packageIds, for example "5,5,3"
            // with "1,4,2".
            Cursor cursor = dbObject.rawQuery("SELECT MemberId, PackageId FROM Order_Package_Purchased ORDER BY _id", null);
            while (cursor.moveToNext())
            {
                memberIds.add(text(cursor, 0));
                packageIds.add(text(cursor, 1));
            }
            cursor.close();
            // An empty cart sends "" for both lists.
            serverRequest.requestParams.put("memberIds", TextUtils.join(",", memberIds));
            serverRequest.requestParams.put("packageIds", TextUtils.join(",", packageIds));

            // Index i of addressKeys matches column i of the SELECT below. Adding a field means
            // changing both in the same position.
            String[] addressKeys = {"addressLine1", "addressLine2", "landmark", "city", "pincode", "geoAddress", "latitude", "longitude", "orderDay", "orderDate", "orderTime"};
            String[] address = new String[addressKeys.length];
            cursor = dbObject.rawQuery("SELECT AddressLine1, AddressLine2, LandMark, City, Pincode, GeoAddress, Latitude, Longitude, OrderDay, OrderDate, OrderTime FROM PickupAddress", null);
            // With no PickupAddress row, every address field is sent as "". Only the first row is
            // read.
            boolean hasAddress = cursor.moveToFirst();
            for (int i = 0; i < addressKeys.length; i++)
            {
                address[i] = hasAddress ? text(cursor, i) : "";
                serverRequest.requestParams.put(addressKeys[i], address[i]);
            }
            cursor.close();

            // Null coupon fields are sent as "" so every key is present in the request.
            serverRequest.requestParams.put("couponCode", couponCode == null ? "" : couponCode);
            serverRequest.requestParams.put("couponValue", couponValue);
            serverRequest.requestParams.put("couponType", couponType == null ? "" : couponType);
            serverRequest.requestParams.put("couponPackageType", couponPackageType == null ? "" : couponPackageType);
            serverRequest.requestParams.put("walletAmount", walletAmountApplied);

            Object result = serverRequest.Call(MyConstants.BookOrderVersion2);
            if (!result.toString().equals("") && !result.toString().contains("@@__!!Error"))
            {
                // The order id and order number are read from the first object of the JSON array
                // in the reply.
                JSONObject order = new JSONArray(result.toString()).getJSONObject(0);
                paymentRequestParam.setOrderId(order.getString("o_id"));
                paymentRequestParam.setOrderNumber(order.getString("o_number"));
                paymentRequestParam.setBillingName(memberInfo.getName());
                paymentRequestParam.setBillingPhone(memberInfo.getNumber());
                paymentRequestParam.setBillingEmail(memberInfo.getEmail());
                paymentRequestParam.setBillingAddress((address[0] + " " + address[1] + " " + address[2]).trim());
                paymentRequestParam.setBillingCity(address[3]);
                paymentRequestParam.setBillingState(address[5]);
                paymentRequestParam.setBillingPostalCode(address[4]);
                // The server has taken the applied wallet amount: the next checkout offers what remains.
                TinyDB tinyDB = TinyDB.getInstance();
                // Example: a balance of 150 with 200 applied is stored as 0, not -50.
                tinyDB.putInt(MyConstants.WalletBalance, Math.max(0, tinyDB.getInt(MyConstants.WalletBalance) - walletAmountApplied));
            }
        }
        catch (Exception ex)
        {
            // After any exception the returned object has no order fields set. The finally block
            // below still closes the connection.
            ex.printStackTrace();
        }
        finally
        {
            closeDatabase(dbObject);
        }
        return paymentRequestParam;
    }

    // Hands the booked order to the payment kit. Paid: back to the page that asked (checkout success
    // or a fresh My orders). Unpaid: the order stays booked and can be paid from My orders.
    public static void callEbsKit(Activity activity, PaymentRequestParam paymentRequestParam, String amount)
    {
        // pay reports whether the payment went through. The order number is what identifies the
        // booking to the kit.
        if (PaymentKit.pay(activity, MyConstants.ACC_ID, MyConstants.SECRET_KEY, paymentRequestParam.getOrderNumber(), amount))
        {
            TinyDB tinyDB = TinyDB.getInstance();
            // When both flags are set, the checkout page wins. When neither is set, the current
            // screen stays open.
            if (tinyDB.getBoolean(MyConstants.isCheckoutPage))
            {
                Intent intent = new Intent(activity, CheckOutActivity.class);
                intent.putExtra("PaymentSuccess", "1");
                activity.startActivity(intent);
                activity.finish();
            }
            else if (tinyDB.getBoolean(MyConstants.isTrackingPage))
            {
                activity.startActivity(new Intent(activity, TrackOrdersActivity.class));
                activity.finish();
            }
        }
        else
            Toast.makeText(activity, "Payment not completed. Your order is booked; you can pay for it from My orders.", Toast.LENGTH_LONG).show();
    }

    /*
    * Reminders (Reminder)
    * */
    public static int GetReminderCount(Context context)
    {
        // COUNT(*) always returns exactly one row, so getFirstValue cannot return "" here and
        // parseInt gets a number.
        return Integer.parseInt(getFirstValue(context, "SELECT COUNT(*) FROM Reminder WHERE IsDeleted = 0", null));
    }

    // Uploads a new or edited reminder; the reply is its server id.
    public static void SyncReminders(Context context, String localId)
    {
        SQLiteDatabase dbObject = null;
        try
        {
            dbObject = new SQLiteHelper(context).getWritableDatabase();
            // Looked up by the local row id. Unlike SyncRecord, there is no SyncStatus filter, so
            // a reminder that is already synced is sent again.
            Cursor cursor = dbObject.rawQuery("SELECT DataBaseId, MedicineName, ReminderImage, MorningTime, AfternoonTime, EveningTime, StartDate, EndDate, MemberId, MemberName, Quantity, Duration " +
                    "FROM Reminder WHERE _id = ?", new String[]{localId});
            if (!cursor.moveToFirst())
            {
                cursor.close();
                return;
            }
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.requestParams.put("customerId", getCustomerId(context));
            // A reminder that has never been synced is sent with "0" in place of an empty server
            // id.
            serverRequest.requestParams.put("reminderId", text(cursor, 0).equals("") ? "0" : text(cursor, 0));
            serverRequest.requestParams.put("medicineName", text(cursor, 1));
            serverRequest.requestParams.put("reminderImage", text(cursor, 2));
            serverRequest.requestParams.put("morningTime", text(cursor, 3));
            serverRequest.requestParams.put("afternoonTime", text(cursor, 4));
            serverRequest.requestParams.put("eveningTime", text(cursor, 5));
            serverRequest.requestParams.put("startDate", text(cursor, 6));
            serverRequest.requestParams.put("endDate", text(cursor, 7));
            serverRequest.requestParams.put("memberId", text(cursor, 8));
            serverRequest.requestParams.put("memberName", text(cursor, 9));
            serverRequest.requestParams.put("quantity", text(cursor, 10));
            serverRequest.requestParams.put("duration", text(cursor, 11));
            cursor.close();
            Object result = serverRequest.Call("SyncReminders");
            if (!result.toString().equals("") && !result.toString().contains("@@__!!Error"))
            {
                ContentValues contentValues = new ContentValues();
                // The reply is a bare number rather than JSON, and it is trimmed before parsing.
                // Non-numeric text throws, is caught below, and leaves the row unsynced.
                contentValues.put("DataBaseId", Integer.parseInt(result.toString().trim()));
                contentValues.put("SyncStatus", "1");
                dbObject.update("Reminder", contentValues, "_id = ?", new String[]{localId});
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeDatabase(dbObject);
        }
    }

    // "0" is a reminder deleted before its first sync: only the local rows are removed.
    public static void SyncDeletedReminders(Context context, String dataBaseId)
    {
        SQLiteDatabase dbObject = null;
        try
        {
            dbObject = new SQLiteHelper(context).getWritableDatabase();
            if (dataBaseId == null || dataBaseId.equals("") || dataBaseId.equals("0"))
            {
                // Removes every deleted reminder that has no server id, not only the one the
                // caller meant.
                dbObject.delete("Reminder", "IsDeleted = 1 AND (DataBaseId IS NULL OR DataBaseId = 0)", null);
                return;
            }
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.requestParams.put("customerId", getCustomerId(context));
            serverRequest.requestParams.put("reminderId", dataBaseId);
            Object result = serverRequest.Call("SyncDeletedReminders");
            if (!result.toString().contains("@@__!!Error"))
                dbObject.delete("Reminder", "DataBaseId = ? AND IsDeleted = 1", new String[]{dataBaseId});
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeDatabase(dbObject);
        }
    }

    /*
    * Notifications (Notifications)
    * */
    public static String getActiveNotificationcount(Context context)
    {
        // The count comes back as text, for example "3"; the COUNT query always yields a row.
        return getFirstValue(context, "SELECT COUNT(*) FROM Notifications", null);
    }

    public static int GetNotificationCount(Context context, String type)
    {
        // The same single COUNT row makes parseInt safe here. An unknown type gives 0.
        return Integer.parseInt(getFirstValue(context, "SELECT COUNT(*) FROM Notifications WHERE NotificationType = ?", new String[]{type}));
    }

    public static boolean CheckIfNotificationExists(Context context, String notificationId)
    {
        return !getFirstValue(context, "SELECT 1 FROM Notifications WHERE NotificationId = ?", new String[]{notificationId}).equals("");
    }

    public static void DeleteNotification(Context context, String notificationId)
    {
        SQLiteDatabase dbObject = new SQLiteHelper(context).getWritableDatabase();
        try
        {
            dbObject.delete("Notifications", "NotificationId = ?", new String[]{notificationId});
        }
        finally
        {
            closeDatabase(dbObject);
        }
    }

    public static String GetRecordLinkFromNotificationId(Context context, String notificationId)
    {
        return getFirstValue(context, "SELECT RecordLink FROM Notifications WHERE NotificationId = ?", new String[]{notificationId});
    }

    public static String GetRecordTypeFromNotificationId(Context context, String notificationId)
    {
        return getFirstValue(context, "SELECT RecordType FROM Notifications WHERE NotificationId = ?", new String[]{notificationId});
    }

    /*
    * Database
    * */
    public static SQLiteOpenHelper getSQLiteOpenHelper(Context context)
    {
        // Each call creates a new helper, and the caller is responsible for closing any database
        // it opens.
        return new SQLiteHelper(context);
    }

    public static void closeDatabase(SQLiteDatabase dbObject)
    {
        // The null check lets finally blocks pass a connection that was never opened, and isOpen
        // makes a second close harmless.
        if (dbObject != null && dbObject.isOpen())
            dbObject.close();
    }

    // First column of the first row, "" when there is none.
    private static String getFirstValue(Context context, String query, String[] args)
    {
        SQLiteDatabase dbObject = new SQLiteHelper(context).getReadableDatabase();
        try
        {
            Cursor cursor = dbObject.rawQuery(query, args);
            // text() turns NULL into "", so a NULL value and a missing row both come back as "".
            String value = cursor.moveToFirst() ? text(cursor, 0) : "";
            cursor.close();
            // The return inside try still runs the finally block, so the connection is closed
            // before the value reaches the caller.
            return value;
        }
        finally
        {
            closeDatabase(dbObject);
        }
    }

    private static ArrayList<String> getValues(Context context, String query, String[] args)
    {
        ArrayList<String> values = new ArrayList<String>();
        SQLiteDatabase dbObject = new SQLiteHelper(context).getReadableDatabase();
        try
        {
            Cursor cursor = dbObject.rawQuery(query, args);
            // Returns an empty list when no row matches, in the order the query defines.
            while (cursor.moveToNext())
                values.add(text(cursor, 0));
            cursor.close();
        }
        finally
        {
            closeDatabase(dbObject);
        }
        return values;
    }

    private static String join(ArrayList<String> values)
    {
        String joined = "";
        // Values are joined with commas. Leading empty values vanish, because joined stays "":
        // ["", "4"] gives "4", while ["4", ""] gives "4,".
        for (String value : values)
            joined = joined.equals("") ? value : joined + "," + value;
        return joined;
    }

    private static String text(Cursor cursor, int index)
    {
        // isNull is checked first so that NULL columns come back as "" instead of null.
        return cursor.isNull(index) ? "" : cursor.getString(index);
    }

    /**
     * Reads columns by position. The SELECTs in getUnSyncedRecords and GetRecordDetails must list
     * the same nine columns in this order. Plain getString keeps NULL as null.
     */
    private static RecordDetails readRecordDetails(Cursor cursor)
    {
        RecordDetails recordDetails = new RecordDetails();
        recordDetails.setRecordId(cursor.getString(0));
        recordDetails.setMemberId(cursor.getString(1));
        recordDetails.setRecordDate(cursor.getString(2));
        recordDetails.setLabName(cursor.getString(3));
        recordDetails.setTestName(cursor.getString(4));
        recordDetails.setDoctorName(cursor.getString(5));
        recordDetails.setDietitianName(cursor.getString(6));
        recordDetails.setDisease(cursor.getString(7));
        recordDetails.setReportType(cursor.getString(8));
        return recordDetails;
    }
}
