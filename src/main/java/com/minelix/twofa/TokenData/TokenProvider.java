/*
 * Serves the Token table as a content provider under this app's token path, using its own
 * ManagePwdHelper. The matcher gives code 1 for the bare token path and 0 for token followed by a
 * numeric id. Delete and update turn code 0 into an _id condition, while query and insert use the
 * match only to pick the Token class and so ignore any id in the path. Writes notify observers of
 * the given URI, and query registers its cursor on that URI.
 */
package com.minelix.twofa.TokenData;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;

import nl.qbusict.cupboard.CupboardFactory;

public class TokenProvider extends ContentProvider {

    static final String AUTHENTICATOR_TWOFA_PROVIDER = "com.minelix.twofa.provider";
    static final String STR_BASE_TOKEN = "token";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHENTICATOR_TWOFA_PROVIDER + "/" + STR_BASE_TOKEN);
    static final UriMatcher URI_MATCHER =
            new UriMatcher(UriMatcher.NO_MATCH);
    ManagePwdHelper managePwdHelper;

    static {
        // # matches only digits, so a path such as token/abc gets NO_MATCH and the write methods
        // throw IllegalArgumentException.
        URI_MATCHER.addURI(AUTHENTICATOR_TWOFA_PROVIDER,
                STR_BASE_TOKEN, 1);
        URI_MATCHER.addURI(AUTHENTICATOR_TWOFA_PROVIDER,
                STR_BASE_TOKEN + "/#", 0);
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper doesn't open the database; that happens on the first query or
        // write.
        managePwdHelper = new ManagePwdHelper(getContext());
        return true;
    }

    private ContentResolver getTokenContentResolver() {
        return getContext().getContentResolver();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
             // Projection, selection, arguments and sort order pass to Cupboard unchanged. Any
             // exception, including one for an unknown URI, is swallowed and the method returns
             // null.
             cursor = CupboardFactory.cupboard()
                    .withDatabase(managePwdHelper.getReadableDatabase())
                    .query(getTokenTableClass(uri))
                    .withProjection(projection)
                    .withSelection(selection, selectionArgs)
                    .orderBy(sortOrder)
                    .getCursor();
            cursor.setNotificationUri(getTokenContentResolver(), uri);
        } catch (Exception x) {
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE deletes an existing row with the same _id or unique value before
        // inserting, so inserting values with _id 5 overwrites row 5. The new id is appended to
        // the URI as given, so a call on token/3 returns token/3/5.
        long id = managePwdHelper.getWritableDatabase()
                .insertWithOnConflict(CupboardFactory.cupboard().withEntity(getTokenTableClass(uri)).getTable()
                        , null, values, SQLiteDatabase.CONFLICT_REPLACE);

        getTokenContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = managePwdHelper.getWritableDatabase();

        long requestedID = -1;
        switch(URI_MATCHER.match(uri)) {
            case 1: /* all tokens */
                break;
            case 0:
                // The matcher's # rule ensures the last segment is digits, so parseLong succeeds
                // unless the number exceeds the long range.
                requestedID = Long.parseLong(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        String finalSelection = selection;
        if (requestedID != -1) {
            // Example: token/12 with a null selection gives _id=12, and with selection a=? gives
            // a=? AND _id=12. Code 1 leaves the selection as passed, so a null selection deletes
            // every token.
            finalSelection = (TextUtils.isEmpty(selection) ? "" : selection + " AND ");
            finalSelection += BaseColumns._ID + "=" + requestedID;
        }
        int cnt = CupboardFactory.cupboard().withDatabase(db).delete(Token.class, finalSelection, selectionArgs);

        // Observers are notified even when no row was deleted.
        getTokenContentResolver().notifyChange(uri, null);

        return cnt;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = managePwdHelper.getWritableDatabase();

        long requestedID = -1;
        switch(URI_MATCHER.match(uri)) {
            case 1: /* all tokens */
                break;
            case 0:
                requestedID = Long.parseLong(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        String finalSelection = selection;
        if (requestedID != -1) {
            // Builds the condition exactly as delete does; for example, token/12 updates only row
            // 12.
            finalSelection = (TextUtils.isEmpty(selection) ? "" : selection + " AND ");
            finalSelection += BaseColumns._ID + "=" + requestedID;
        }
        int cnt = CupboardFactory.cupboard().withDatabase(db).update(Token.class, values, finalSelection, selectionArgs);
        getTokenContentResolver().notifyChange(uri, null);

        return cnt;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // All rows go into one transaction. If any insert throws, the transaction ends without
        // being marked successful, every row of this call rolls back and -1 is returned. Otherwise
        // it returns how many inserts ran, counting ones that replaced earlier rows, and notifies
        // observers only when that count is above zero.
        SQLiteDatabase db = managePwdHelper.getWritableDatabase();
        int cnt = 0;
        // An unknown URI throws here, before the transaction begins.
        String strTable = getTokenTableString(uri);
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                {
                    try {
                        db.insertWithOnConflict(strTable,
                                null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                        cnt++;
                    } catch (Exception x) {
                        x.printStackTrace();
                        db.endTransaction();
                        return -1;
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            if (cnt > 0) getTokenContentResolver().notifyChange(uri, null);
            return cnt;
        } catch (Throwable th) {
            db.endTransaction();
            return -1;
        }
    }

    private Class<?> getTokenTableClass(Uri uri) {
        // Both match codes map to Token, so an id in the path never changes the table; any other
        // URI throws.
        switch (URI_MATCHER.match(uri)) {
            case 0:
            case 1:
                return Token.class;
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    private String getTokenTableString(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case 0:
            case 1:
                return CupboardFactory.cupboard().getTable(Token.class);
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }
}
