// Stand-in for Google Play in-app billing (not rebuilt here): every purchase answers unpaid.
package com.pelmeren.util;

import android.app.Activity;

public class IabHelper {
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean success, String sku);
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Answers at once, before returning, whereas the real helper answers only after Play's
        // purchase screen gives its result.
        listener.onIabPurchaseFinished(false, sku);
    }
}
