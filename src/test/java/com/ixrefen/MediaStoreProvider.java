/*
 * Each insert's values are appended to the static INSERTED list so tests can inspect them
 * afterwards. Insert answers with the given URI plus the list's new size as the id. query and
 * getType return null, and delete and update return 0.
 */
package com.ixrefen;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store for tests (Robolectric has none): records what the app adds to the
 * gallery. Install with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
    public static final List<ContentValues> INSERTED = new ArrayList<>();

    @Override
    public boolean onCreate() {
        // INSERTED is static, so it is cleared here; each provider setup then starts from an empty
        // record rather than inheriting an earlier test's inserts.
        INSERTED.clear();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        INSERTED.add(values);
        return ContentUris.withAppendedId(uri, INSERTED.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
