/*
 * Android Service that declares no work of its own; onBind yields null, so clients cannot bind to
 * it.
 */
package com.solrerix.airboat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DestroyingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // 今回はバインドさせないのでnullを返す
        return null;
    }

}
