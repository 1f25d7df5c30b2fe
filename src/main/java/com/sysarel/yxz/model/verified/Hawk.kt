/*
 * Stores the two verification fields as strings in a private "hawk" preference file, one key each.
 * init must be called before any getter or putter; getters return null when nothing has been
 * stored.
 */
package com.sysarel.yxz.model.verified

import android.content.Context
import android.content.SharedPreferences
import com.sysarel.appui.kotlinutil.appContext

/**
 * Keeps the last typed verification name and ID number.
 */
object Hawk {
    private const val KEY_AUTH_NAME = "auth_name"
    private const val KEY_AUTH_CARD_ID = "auth_card_id"
    /**
     * lateinit: any get or put before init() throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init() {
        prefs = appContext.getSharedPreferences("hawk", Context.MODE_PRIVATE)
    }

    fun getAuthName(): String? = prefs.getString(KEY_AUTH_NAME, null)

    fun getAuthCardId(): String? = prefs.getString(KEY_AUTH_CARD_ID, null)

    fun putAuthName(name: String) = prefs.edit().putString(KEY_AUTH_NAME, name).apply()

    fun putAuthCardId(cardId: String) = prefs.edit().putString(KEY_AUTH_CARD_ID, cardId).apply()
}
