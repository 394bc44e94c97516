package com.hw.health.CustomerProfile.BasicProfile;

/**
 * Interface handling presenter operations relates to Basic Profile
 *
 */
public interface BasicProfilePresenter
{
    /**
     * populate member information from SQLite database to Basic Profile view
     */
    void getMemberInfo();

    /**
     * update member information into SQLite database
     */
    void updateMemberInfo();

    /**
     * validate all the fields of Basic Profile view
     */
    void validateInput();

}
