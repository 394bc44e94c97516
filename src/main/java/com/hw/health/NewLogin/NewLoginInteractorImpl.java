/*
 * Runs the login flow's server requests and its local database writes. Each request method builds
 * a new ServerTask with this object as its completion listener, fills its parameters from values
 * the presenter supplies, and starts it with the given remote method name. The result comes back
 * through onAsyncTaskComplete, which hands it to sendResultToPresenter; that method either reports
 * failure or passes the tuple to the presenter's onSuccess. addUserToLocalDB and addFamily replace
 * the contents of the UserDetails and MyFamily tables through the presenter's SQLiteOpenHelper.
 */
package com.hw.health.NewLogin;

import Utility.Common;
import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginInteractorImpl implements NewLoginInteractor,IAsyncTaskCompleteListener
{
	   /**
	    * Class name passed to logEvent so that logged exceptions name their source.
	    */
	   String className = "NewLoginInteractorImpl" ;
	   /**
	    * Presenter-side callbacks: the source of request inputs and the database helper, and the
	    * target for results, failures and log entries.
	    */
	   NewLoginPresenterListener newLoginPresenterListener ;
	   /**
	    * Holds only the most recently started request; each request method overwrites it.
	    */
	   ServerTask serverTask ;
	   public NewLoginInteractorImpl(NewLoginPresenterListener newLoginPresenterListener)
	   {
		   this.newLoginPresenterListener = newLoginPresenterListener;
	   }
	   
	   @Override
	   public void CheckUserLogin(String methodName) 
	   {
		    try
		    {
		    	// Passing this registers onAsyncTaskComplete as the callback for this request's
		    	// result.
		    	serverTask=new ServerTask(this);
		    	// mobileNo here comes from getMobileNo, the login number, whereas createAccount
		    	// sends getNewMobileNo.
		    	serverTask.serverRequest.requestParams.put("mobileNo", newLoginPresenterListener.getMobileNo());
		    	serverTask.serverRequest.requestParams.put("appVersion",Common.GetAppVersion());
		    	serverTask.serverRequest.requestParams.put("mobileName", Common.GetMobileName());
		    	serverTask.execute(methodName);
		    }
		    catch(Exception ex)
		    {
		    	 // Failures while building or starting the request are logged and rethrown to the
		    	 // presenter, which logs them again.
		    	 newLoginPresenterListener.logEvent( ex.getMessage(), Logger.LogType.Exception, className, "CheckUserLogin");
				 throw ex;	    	
	   	    }		
	   }
	   
	   @Override
	   public void createAccount(String methodName) 
	   {
		  try 
		  {
		     serverTask=new ServerTask(this);
		    	 // Sign-up sends the new mobile number, the full name and the chosen password.
		    	 serverTask.serverRequest.requestParams.put("mobileNo", newLoginPresenterListener.getNewMobileNo());
			     serverTask.serverRequest.requestParams.put("name", newLoginPresenterListener.getFullName());
			     serverTask.serverRequest.requestParams.put("password", newLoginPresenterListener.getNewPassword());
			     serverTask.execute(methodName);	
		  } 
		  catch (Exception e) 
		  {
			   newLoginPresenterListener.logEvent( e.getMessage(), Logger.LogType.Exception, className, "createAccount");
				throw e;
		  } 
	   }
	   
	   @Override
	   public void setPassword(String methodName) 
	   {
	     try 
	     {
	    	
	    	 serverTask=new ServerTask(this);
	    	 // The password is set for the number from getMobileNo, not the new number entered
	    	 // during sign-up.
	    	 serverTask.serverRequest.requestParams.put("mobileNo", newLoginPresenterListener.getMobileNo());
		     serverTask.serverRequest.requestParams.put("password", newLoginPresenterListener.getNewPassword());
		     serverTask.execute(methodName);
	     } 
	     catch (Exception e) 
	     {
	    	 newLoginPresenterListener.logEvent( e.getMessage(), Logger.LogType.Exception, className, "setPassword");
			 throw e;
	     } 
	   }
	   
	   @Override
	   public void getMyFamily(String methodName) 
	   {
	     try 
	     {
	    	
	    	 serverTask=new ServerTask(this);
	    	 // The family request is keyed only by the int customer id read from the view.
	    	 serverTask.serverRequest.requestParams.put("customerId",newLoginPresenterListener.getCustomerId());
		     serverTask.execute(methodName);
	     }
	     catch (Exception e) 
	     {
	    	 newLoginPresenterListener.logEvent( e.getMessage(), Logger.LogType.Exception, className, "getMyFamily");
			 throw e;
	     } 
	   }
	   
		@Override
		public void onAsyncTaskComplete(Tuple<String, Object> result) 
		{
			// Every finished request, whatever its method name, goes through the same error check.
			sendResultToPresenter(result);
			
		}
	    public void sendResultToPresenter(Tuple<String, Object> result )
	    {
	    	 try
	 	     {
	    		 // Response text containing this marker counts as a server error: it is logged,
	    		 // onRequestFail hides progress, an error alert is shown and onSuccess is not
	    		 // called. A null item2 makes toString throw and ends in the catch below.
	    		 if (result.item2.toString().contains("@@__!!Error"))
	 	         {
	 	        	newLoginPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
	 	        	newLoginPresenterListener.onRequestFail();
	 	        	newLoginPresenterListener.showErrorAlert();
	 	        	
	 	         }
	 	         else {newLoginPresenterListener.onSuccess( result);}	    		 
	 	     }
	 	     catch (Exception ex)
	 	     {
	 	    	// Exceptions from onSuccess, including those the presenter logs and rethrows, end
	 	    	// here: they are logged again and the alert is shown, but onRequestFail is not
	 	    	// called, so whether progress was hidden depends on how far onSuccess got.
	 	    	newLoginPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className,"sendResultToPresenter");
	 	    	newLoginPresenterListener.showErrorAlert();
	 	     }
		
	    }
	    
	    @Override
	    public void addUserToLocalDB(String databaseId,String customerName)
	    {
	    	SQLiteOpenHelper sqlHelper=newLoginPresenterListener.getSQLHelperObject();
	    	SQLiteDatabase dbObject = sqlHelper.getWritableDatabase();
	    	// All existing UserDetails rows are removed first, so a successful call leaves the
	    	// table holding just this user.
	    	dbObject.delete("UserDetails", null, null);
	    	try
			{
	    		ContentValues values = new ContentValues();
				values.put("DatabaseId", databaseId);
				values.put("FullName",customerName);
				// The new row is marked active with 1 and stamped with Common.getCurrentDate().
				values.put("IsUserActive",1);
				values.put("MobileNumber",newLoginPresenterListener.getMobileNo());
				values.put("CurrentDate",Common.getCurrentDate());
	    		dbObject.insert("UserDetails", null, values);
	    		dbObject.close();
			}
			catch (Exception e)
			{
			 // The database is closed on failure too, before the exception is logged and rethrown.
			 dbObject.close();
			 newLoginPresenterListener.logEvent( e.getMessage(), Logger.LogType.Exception, className, "addUserToLocalDB");
			 throw e;
			}  
	    }
	    
	    @Override
	    public void addFamily(JSONArray family) throws JSONException
	    {
	    	 SQLiteOpenHelper sqlHelper=newLoginPresenterListener.getSQLHelperObject();
	    	 SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
			 try
			 {
					// An empty array writes nothing and keeps the stored members; the database is
					// still closed below.
					if(family.length()>0)
					{
						// Rows are deleted and inserted in one transaction. An exception
						// partway through rolls it back and keeps the earlier stored members.
						dbObject.beginTransaction();
						dbObject.delete("MyFamily", null, null);
						for (int i = 0; i < family.length(); i++) 
						{
							JSONObject obj = family.getJSONObject(i);
							ContentValues values = new ContentValues();
									
							// Each of these keys is read with getString, which throws
							// JSONException when the key is missing and so aborts and rolls back
							// the whole batch; an empty value only leaves that column out of the
							// row.
							if(!obj.getString("memberid").equals("")){ values.put("MemberId",obj.getString("memberid"));}
							if(!obj.getString("name").equals("")){values.put("MemberName", obj.getString("name"));}
							if(!obj.getString("relation").equals("")){values.put("Relation", obj.getString("relation"));}
							if(!obj.getString("photo").equals("")){values.put("MemberPhoto", obj.getString("photo"));}
							if(!obj.getString("ca_email").equals("")){values.put("Email",obj.getString("ca_email"));}
							if(!obj.getString("ca_dob").equals("")){values.put("DOB",obj.getString("ca_dob"));}
							if(!obj.getString("ca_gender").equals("")){values.put("Gender",obj.getString("ca_gender"));}
							if(!obj.getString("ca_mob").equals("")){values.put("Number", obj.getString("ca_mob"));}
							if(!obj.getString("active").equals("")){values.put("Active", obj.getString("active"));}
							// verified is optional: a missing key or an empty value stores "0",
							// otherwise the value is copied, so "1" stays "1".
							if(obj.has("verified")) {if(!obj.getString("verified").equals("")){values.put("Verified", obj.getString("verified"));} else {  values.put("Verified", "0");	}	} else {  values.put("Verified", "0");	} 
							// Every row loaded from the server is flagged as synced with "1".
							values.put("IsSync","1");
							dbObject.insert("MyFamily", null, values);
						}
						// Marking success before endTransaction commits the delete and all inserts
						// together.
						dbObject.setTransactionSuccessful();
						dbObject.endTransaction();
					}
				dbObject.close();
			}
			catch (Exception e) 
			{
				// Ends the transaction only if one is open; since setTransactionSuccessful was not
				// reached, this rolls it back.
				if (dbObject.inTransaction()) { dbObject.endTransaction(); }
				dbObject.close();
				newLoginPresenterListener.logEvent( e.getMessage(), Logger.LogType.Exception, className, "addFamily");
				throw e;
			} 
	    }
}
