// Stand-in for Firebase Performance's RemoteConfigManager (not served here): a plain type, no members are called.
package com.google.firebase.perf.config;

public class RemoteConfigManager {
}
