// Stand-in for Firebase's InstanceIdResult (com.google.firebase.iid): the token the push server gave this app.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
