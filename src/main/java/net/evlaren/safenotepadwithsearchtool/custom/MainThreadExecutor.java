/*
 * Executor that posts each command to the main thread's message queue, so commands run later, in
 * posting order, and never inline.
 */
package net.evlaren.safenotepadwithsearchtool.custom;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
