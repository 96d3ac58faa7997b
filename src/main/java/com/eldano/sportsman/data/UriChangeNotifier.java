/*
 * Collects content URIs during a SQLite transaction and, when registered as the transaction
 * listener, notifies the ContentResolver of each one after the transaction commits. Callers add
 * URIs with addPendingUri while writing, and onCommit then sends the notifications. onBegin and
 * onRollback do nothing.
 */
package com.eldano.sportsman.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class UriChangeNotifier implements SQLiteTransactionListener {

    private final ContentResolver contentResolver;
    /**
     * A raw Set holding Uri objects; being a HashSet, it stores each URI once.
     */
    private Set pendingUris = new HashSet(10);

    public UriChangeNotifier(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * The contains check skips URIs already held, which the HashSet would ignore anyway, so each
     * URI gets one notification per commit.
     */
    public void addPendingUri(final Uri uri) {
        boolean found = pendingUris.contains(uri);
        if (found) return;
        pendingUris.add(uri);
    }

    @Override
    public void onCommit() {
        // Calls notifyChange with a null observer for each pending URI, inside the update clause
        // of an empty-bodied loop. A HashSet gives no fixed order for these calls.
        for (Iterator<Uri> uris = pendingUris.iterator(); uris.hasNext(); contentResolver.notifyChange(uris.next(), null)) ;
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onRollback() {
    }
}
