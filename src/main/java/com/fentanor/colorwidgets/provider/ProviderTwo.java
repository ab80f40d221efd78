/*
 * Widget provider that runs the shared BaseProvider logic and records variant 2 when enabled.
 */
package com.fentanor.colorwidgets.provider;

import android.content.Context;

public class ProviderTwo extends BaseProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        providerVariant = 2;
    }
}
