// Stand-in for Firebase Instance ID's InstanceIdResult: the result of
// FirebaseInstanceId.getInstanceId(); not the real library.
package com.google.firebase.iid;

/**
 * Only getToken(); the real interface also has getId().
 */
public interface InstanceIdResult {
    String getToken();
}
