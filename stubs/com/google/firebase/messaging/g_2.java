/*
 * Stand-in for a library's message service: it keeps the intents whose work is in progress, and
 * a(intent) finishes that intent's work.
 */
package com.google.firebase.messaging;

import android.content.Intent;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class g_2 {
    public final Set<Intent> inProgress = ConcurrentHashMap.newKeySet();

    public void a(Intent intent) {
        inProgress.remove(intent);
    }
}
