/*
 * Actions the view asks of its presenter: validate, load member info, save.
 */
package com.hw.health.OrderBook.PersonalDetails;

public interface PersonalDetailsPresenter {
    void validateInput();

    void getMemberInfo();
    void saveMemberDetails();
}
