/*
 * Single-method callback that OtherUtils.getWidget invokes after its delay.
 */
package com.fentanor.colorwidgets.utils;

public interface WidgetResult {
    void onWidgetResult();

}
