/*
 * Stand-in for a library's request deduplicator: the pending requests by key in b.
 */
package com.google.firebase.messaging;

import collection.SimpleMap;

import tasks.PendingTask;

public final class j_2 {
    public final SimpleMap<String, PendingTask> b = new SimpleMap<>();
}
