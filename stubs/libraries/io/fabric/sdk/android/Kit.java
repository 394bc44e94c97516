// Stand-in for the Fabric SDK's kit type (crash-report service, not served): what Fabric.Builder.kits takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
