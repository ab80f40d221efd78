/*
 * Starts the shared main screen with a new medium-size widget, set before super.onCreate so it
 * already exists during the inherited setup.
 */
package com.fentanor.colorwidgets.configure;

import android.os.Bundle;

import com.fentanor.colorwidgets.MainActivity;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.ConstMy;

public class Configure2Activity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        widget = new ItemWidget(ConstMy.SIZE_MEDIUM);
        super.onCreate(savedInstanceState);
    }

}
