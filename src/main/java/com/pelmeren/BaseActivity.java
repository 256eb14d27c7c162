/*
 * Keeps bought items as boolean flags, keyed by sku, in the private preference file named by
 * Store_pref.PREF. onCreate makes the billing helper and reads the com_whatsapp flag into iapDone.
 * The purchase listener sets the flag for a paid sku and recreates the activity, so a fresh
 * onCreate picks it up.
 */
package com.pelmeren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelmeren.util.IabHelper;

public class BaseActivity extends Activity {
    /**
     * Read only in onCreate, from the com_whatsapp flag, so a purchase changes it only through the
     * recreate that follows.
     */
    Boolean iapDone;
    IabHelper mHelper;

    // Stores a paid purchase under its sku and shows the screen anew; a failed one changes nothing
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(boolean success, String sku) {
            if (success) {
                // commit writes at once rather than in the background, so the flag is already
                // stored when recreate runs onCreate again.
                getSharedPreferences(Store_pref.PREF, 0).edit().putBoolean(sku, true).commit();
                recreate();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new helper is made each time the activity is created, so a helper set on the old
        // instance is gone after recreate.
        mHelper = new IabHelper();
        iapDone = getPref(this, false, "com_whatsapp");
    }

    public boolean getPref(Context context, boolean defValue, String sku) {
        return context.getSharedPreferences(Store_pref.PREF, 0).getBoolean(sku, defValue);
    }
}
