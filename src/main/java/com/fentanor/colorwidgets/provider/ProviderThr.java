/*
 * Widget provider that runs the shared BaseProvider logic and records variant 3 when enabled.
 */
package com.fentanor.colorwidgets.provider;

import android.content.Context;

public class ProviderThr extends BaseProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        providerVariant = 3;
    }
}
