// Stand-in for Fabric's Kit type (crash reporting SDK, not served here): a named part of Fabric.
package io.fabric.sdk.android;

public abstract class Kit {
}
