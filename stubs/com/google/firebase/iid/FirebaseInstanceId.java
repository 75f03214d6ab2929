// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): asks the push server for this app's token.
// The server cannot be reached here, so every request ends unsuccessfully.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Task.failed(new IOException("SERVICE_NOT_AVAILABLE: push server not reachable"));
    }
}
