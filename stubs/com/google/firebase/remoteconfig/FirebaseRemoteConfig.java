// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (not served here): a plain type, no members are called.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
}
