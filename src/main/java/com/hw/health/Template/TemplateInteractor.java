/*
 * Contract for a server call run under a given method name.
 */
package com.hw.health.Template;

public interface TemplateInteractor {
    void testFunction(String methodName);
}
