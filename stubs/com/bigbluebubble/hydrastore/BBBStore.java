// Stand-in for the maker's store library (in-app billing), which this project doesn't have: it
// keeps the item and quantity and answers unpaid, unless a test's own call sets it to paid.
package com.bigbluebubble.hydrastore;

import android.content.Context;
import android.os.Handler;

public class BBBStore {
    private static final BBBStore sInstance = new BBBStore();
    private static boolean sPaid;
    private String mItem;
    private int mQuantity;

    public static BBBStore getInstance() {
        return sInstance;
    }

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public void setStoreItemData(String item, int quantity) {
        mItem = item;
        mQuantity = quantity;
    }

    /** Answers: what 1 when paid, arg1 the quantity, obj the item. */
    public void initializeBBBStore(Context context, Handler handler) {
        handler.obtainMessage(sPaid ? 1 : 0, mQuantity, 0, mItem).sendToTarget();
    }
}
