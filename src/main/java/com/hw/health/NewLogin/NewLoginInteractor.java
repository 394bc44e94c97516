/*
 * Declares the server calls and local storage steps the login flow needs; each server method takes
 * the remote method name to invoke.
 */
package com.hw.health.NewLogin;

import org.json.JSONArray;
import org.json.JSONException;

public interface NewLoginInteractor 
{
	 void CheckUserLogin(String methodName);
	 void createAccount(String methodName);
	 void setPassword(String methodName);
	 void getMyFamily(String methodName);
	 void addUserToLocalDB(String databaseId,String customerName);
	 void addFamily(JSONArray family) throws JSONException;
}
