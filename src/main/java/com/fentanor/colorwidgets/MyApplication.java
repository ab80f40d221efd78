/*
 * Sets up app-wide services once when the process starts: it initializes the Audience Network ads
 * SDK, then makes a Realm configuration the default that later default Realm instances use.
 */
package com.fentanor.colorwidgets;

import android.app.Application;

import com.fentanor.colorwidgets.application.RealmMigrations;
import com.facebook.ads.AudienceNetworkAds;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends Application {
    /**
     * Realm compares this with the schema version stored in the "color_widget" file and runs
     * RealmMigrations when the file is older.
     */
    private static final int DB_VERSION = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        // Realm.init has to run before the configuration is built and set.
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("color_widget")
                .schemaVersion(DB_VERSION)
                .migration(new RealmMigrations())
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }
}
