/*
 * Hands out one app-wide greenDAO session for the database named DB_NAME. The singleton and the
 * session are each created on first request under synchronization and reused afterwards.
 */
package com.ixrefen.greendao.dao;

import com.ixrefen.app.base.BaseApplication;
import com.ixrefen.greendao.gen.DaoMaster;
import com.ixrefen.greendao.gen.DaoSession;

/**
 * The app's one greenDAO database ("ixrefen.db"), opened on first use.
 */
public class GreenDaoUtils {
    private static final String DB_NAME = "ixrefen.db";
    private static GreenDaoUtils singleton;
    private DaoSession daoSession;

    private GreenDaoUtils() {
    }

    public static synchronized GreenDaoUtils getSingleton() {
        if (singleton == null) {
            singleton = new GreenDaoUtils();
        }
        return singleton;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            // Uses the application context; DevOpenHelper drops and recreates all tables when the
            // schema version changes, so stored rows are lost.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(BaseApplication.getContext(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
