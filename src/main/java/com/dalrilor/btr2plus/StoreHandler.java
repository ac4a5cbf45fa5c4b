/*
 * Bound to the main looper, so responses reach BTRLib on the UI thread whichever thread sends
 * them; what, arg1 and obj are unpacked straight into BTRLib.purchaseResponseSafe.
 */
package com.dalrilor.btr2plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands BBBStore's answer (what 1 for purchased, arg1 the quantity, obj the item) to the engine.
 */
public class StoreHandler extends Handler {
    private final Context mContext;

    public StoreHandler(Context context) {
        super(Looper.getMainLooper());
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        BTRLib.purchaseResponseSafe(mContext, msg.what == 1, (String) msg.obj, msg.arg1);
    }
}
