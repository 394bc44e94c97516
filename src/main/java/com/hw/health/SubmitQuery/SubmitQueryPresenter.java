/*
 * Entry point the view calls to start submitting the current query.
 */
package com.hw.health.SubmitQuery;

public interface SubmitQueryPresenter {
    void SubmitQuery();
}
