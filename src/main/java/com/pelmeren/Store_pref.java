/*
 * Reads the app's private preference file, the same one BaseActivity writes purchase flags to: the
 * stored user id, which is empty when none is stored, and the com_whatsapp_ads flag, which is
 * false until set.
 */
package com.pelmeren;

import android.content.Context;
import android.content.SharedPreferences;

public class Store_pref {
    static final String PREF = "Store_pref";
    SharedPreferences pref;

    public Store_pref(Context context) {
        pref = context.getSharedPreferences(PREF, 0);
    }

    public String get_user_id() {
        return pref.getString("user_id", "");
    }

    public boolean getAds() {
        return pref.getBoolean("com_whatsapp_ads", false);
    }
}
