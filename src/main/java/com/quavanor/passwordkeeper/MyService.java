package com.quavanor.passwordkeeper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started by AddData; nothing in the app gives it work of its own. */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
