// Stand-in for Google Play services' Tasks (com.google.android.gms.tasks): tasks that are already
// complete.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
