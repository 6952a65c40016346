// Stand-in for the Fabric SDK (crash-reporting host, not served by any registry): a plain
// component type that Fabric.with takes. Nothing is reported anywhere.
package io.fabric.sdk.android;

public abstract class Kit {
}
