// Stand-in for Google Mobile Ads (AdapterStatus) written for this project.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    String getDescription();

    int getLatency();
}
