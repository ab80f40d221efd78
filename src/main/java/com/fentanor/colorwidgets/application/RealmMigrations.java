/*
 * Upgrades the Realm schema one step at a time, starting from the stored version: version 1 gains
 * a DigitalClock table keyed by an int id, and version 2 gains DailyStepCounter. Each step runs
 * only when oldVersion equals its number. The version 1 step increments oldVersion, so a version 1
 * database also passes through the version 2 step in the same call.
 */
package com.fentanor.colorwidgets.application;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class RealmMigrations implements RealmMigration {

    @Override
    public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 1) {
            Log.i("REALM", "Upgrade to v2");
            schema.create("DigitalClock")
                    .addField("clockBgId", int.class)
                    .addField("dayWeekColorId", int.class)
                    .addField("timeColorId", int.class)
                    .addField("dayMonthColorId", int.class)
                    .addField("widgetId", int.class)
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY);
            // Continue with the following steps when upgrading across several versions
            oldVersion++;
        }

        if (oldVersion == 2) {
            Log.i("REALM", "Upgrade to v3");
            // Created without a primary key, which matches the DailyStepCounter model's plain
            // fields.
            schema.create("DailyStepCounter")
                    .addField("day", String.class)
                    .addField("dailyStepCount", int.class)
                    .addField("previousMilestone", long.class);
        }
    }
}
