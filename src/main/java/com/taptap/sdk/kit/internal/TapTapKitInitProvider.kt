package com.taptap.sdk.kit.internal

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Created by Android when the app's process starts, so the kit has the application context before
 * TapTapSdk.init (events logged earlier are built and kept until then). It serves no data.
 */
class TapTapKitInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        context?.let { TapTapKit.attach(it) }
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
