/*
 * Login screen actions: check login, create account, set password, save user, fetch family.
 */
package com.hw.health.NewLogin;

public interface NewLoginPresenter 
{
	public void CheckUserLogin();
	public void createAccount();
	public void setPassword();
	public void addUserToLocalDB(String databaseId,String customerName);
	public void getMyFamily();
}
