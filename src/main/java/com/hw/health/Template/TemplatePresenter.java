/*
 * Empty presenter contract that TemplatePresenterImpl implements alongside its listener role.
 */
package com.hw.health.Template;

public interface TemplatePresenter {
}
