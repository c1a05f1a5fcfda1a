/*
 * Non-reentrant mutual exclusion built on a one-permit semaphore: a thread that calls lock twice
 * blocks itself. Any thread may unlock, and each extra unlock adds a permit.
 */
package org.linphone.services.config;

import android.util.Log;

import java.util.concurrent.Semaphore;

public class SimpleLock {
    private Semaphore _semaphore;
    public SimpleLock(){
        _semaphore = new Semaphore(1);
    }


    public void lock(){
        try {
            _semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            _semaphore.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
        Log.i("SimpleLock", "LOCK_ONE");
    }

    public void unlock(){
        _semaphore.release();
        Log.i("SimpleLock", "UNLOCK");
    }
}
