// Stand-in for the Crashlytics kit (a crash-reporting service, not served): a kit handed to Fabric.with.
package com.crashlytics.android;

/**
 * This stub has no members, unlike the Crashlytics kit, which offers static logging calls such as
 * logException.
 */
public class Crashlytics {
}
