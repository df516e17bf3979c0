// Stand-in for Firebase Performance's GaugeManager (not served here): a plain type, no members are called.
package com.google.firebase.perf.session.gauges;

public class GaugeManager {
}
