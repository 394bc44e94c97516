/*
 * Mediates between the login view and the interactor. Action methods show progress where needed
 * and forward to the interactor with a remote method name constant; the interactor reads inputs
 * back through the listener getters, which delegate to the view. When a request completes,
 * onSuccess switches on the tuple's item1 against the same constants to update the view.
 * Exceptions in any step are logged through the view and rethrown.
 */
package com.hw.health.NewLogin;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class NewLoginPresenterImpl implements NewLoginPresenter,NewLoginPresenterListener
{
	
	NewLoginView newLoginView;
    /**
     * Created in the constructor with this presenter as its listener, so the presenter both starts
     * requests and receives their results.
     */
    NewLoginInteractor newLoginInteractor;
    /**
     * These four strings are both the remote method names sent with each request and the keys
     * onSuccess switches on, so changing one here changes both.
     */
    final String CheckUserLogin="CheckUserLogin_New";
    final String Create_User_New="Create_User_New";
    final String SetPassword="SetPassword";
    final String GetMyFamily="GetMyFamily";
    String className = "NewLoginPresenterImpl" ;
    
   public NewLoginPresenterImpl(NewLoginView loginView)
   {
	  this.newLoginView= loginView;
	  this.newLoginInteractor = new NewLoginInteractorImpl(this);
   }
   
   @Override
   public void onSuccess(Tuple<String, Object> result) throws JSONException 
	{
		 // A null item1 makes the string switch throw; an item1 matching no case does nothing.
		 switch (result.item1) 
		 {
		 case CheckUserLogin:
			      try
			      {
			    	  newLoginView.hideProgress();
			    	  // An empty response hides progress but leaves the view otherwise unchanged;
			    	  // non-empty text must parse as a JSON array, or the exception is logged and
			    	  // rethrown.
			    	  if(!result.item2.toString().equals(""))
					  {
			    		JSONArray msgObj = new JSONArray(result.item2.toString());
			    		newLoginView.numberVerified(msgObj);
					  }
			      }
			      catch(Exception ex)
			      {
			    	  newLoginView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : CheckUserLogin"); 
			    	  // Rethrown exceptions reach the interactor's sendResultToPresenter, which
			    	  // logs them a second time and shows the error alert.
			    	  throw ex;
			      }
				 break;
		
         case  Create_User_New:
		              try
		              {
		            	   newLoginView.hideProgress();
		           	       // Any non-empty response counts as success; its content is not
		           	       // examined.
		           	       if(!result.item2.toString().equals(""))
		            	   {
		                	newLoginView.accountCreatedSuccess();
		            	   }
		              }
		              catch(Exception ex)
		              {
		            	  newLoginView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : CreateAccount"); 
				    	  throw ex;
		              }
			            break;
           case  SetPassword:
			             try
			             {
				            // Progress is hidden only for a non-empty response and only after
				            // navigation; setPassword itself never shows progress.
				            if(!result.item2.toString().equals(""))
				            {
				                newLoginView.goToHomePage();
				                newLoginView.hideProgress();
				            }  
			             }
			             catch(Exception ex)
			             {
			            	 newLoginView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : SetPassword");
					    	 throw ex;
			             }
    		             break;
    
	     case  GetMyFamily:
			          try
			          {
				        //hide progress
				        newLoginView.hideProgress();
				        if(!result.item2.toString().equals(""))
				        {
				          // Parsing happens before the family is stored; a parse failure or a
				          // storage exception skips goToHomePage.
				          JSONArray family = new JSONArray(result.item2.toString());
				          // An empty family list does not navigate. Otherwise the family is
				          // stored before the home page opens.
				          if(family.length() > 0)
				          {
					        	 //set family data in local database
				        	  newLoginInteractor.addFamily(family);
					        	 //go to homepage
					          newLoginView.goToHomePage();		
				          }
						  
				        }
				       
			          }
			          catch(Exception ex)
			          {
			        	  newLoginView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetMyFamily");
				    	  throw ex;
			          }
			         break;	    
	   }
  }
   
  @Override
  public void onRequestFail()
  {
	 // Called by the interactor when the response carries its error marker; the error alert is
	 // shown separately through showErrorAlert.
	 newLoginView.hideProgress();
  }
  
  @Override
  public void logEvent(String msg,Logger.LogType msgtype,String classname,String methodname)
  {
	 // The interactor's log entries and alerts are routed to the view, since the interactor holds
	 // only this listener.
	 newLoginView.viewLogEvent(msg, msgtype, classname, methodname);
  }
  
  @Override
  public void showErrorAlert() 
  {
	  newLoginView.viewShowErrorAlert();
  }
  
  
  @Override
  public void CheckUserLogin() 
  {
	   try
	   {
          newLoginView.showProgress();
          newLoginInteractor.CheckUserLogin(CheckUserLogin);
	   }
	   catch(Exception ex)
	   {
		   newLoginView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "CheckUserLogin");
		   throw ex;
	   }
  }
  
  /**
   * These getters read the current input from the view each time the interactor asks for it.
   */
  @Override
  public String getMobileNo() {
	return newLoginView.getViewMobileNo();
  }
  
  @Override
  public String getNewMobileNo() {
	 return newLoginView.getViewNewMobileNo();
  }
  
  @Override
  public String getNewPassword()
  {
      return newLoginView.getViewNewPassword();
  }
  
  @Override
  public String getFullName()
  {
     return newLoginView.getViewFullName();
  }

 
  @Override
  public void createAccount()
  {
	  try
	  {
		   newLoginView.showProgress();
		   newLoginInteractor.createAccount(Create_User_New);  
	  }
	  catch(Exception ex)
	  {
		  newLoginView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "createAccount");
		  throw ex;
	  }
  }
  
  @Override
  public void setPassword()
  {
	try 
	{
		// Unlike the other request actions, no progress indicator is shown here.
		newLoginInteractor.setPassword(SetPassword);
	}
	catch(Exception ex)
	{
	    newLoginView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setPassword");
	    throw ex;
	}
  }
  
  @Override
  public void addUserToLocalDB(String databaseId,String customerName)
  {
	  try
	  {
		 // Not called from onSuccess in this class; the caller supplies the database id and name.
		 newLoginInteractor.addUserToLocalDB(databaseId, customerName);
	  }
	  catch(Exception ex)
	  {
		newLoginView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addUserToLocalDB"); 
	    throw ex;
	  }
  }
  @Override
  public SQLiteOpenHelper getSQLHelperObject()
  {
      // The interactor opens and closes databases through this helper supplied by the view.
      return newLoginView.getViewSQLHelperObject();
  }
  
  @Override
  public int getCustomerId() 
  {
	 return newLoginView.getViewCustomerId();
  }
  
  @Override
  public void getMyFamily() 
  {
	  try
	  {
         // Progress is hidden in onSuccess when the GetMyFamily result arrives, or by
         // onRequestFail on a server error.
         newLoginView.showProgress();
         newLoginInteractor.getMyFamily(GetMyFamily);
	  }
	  catch(Exception ex)
	  {
		   newLoginView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMyFamily");
		   throw ex; 
	  }
  }
}
