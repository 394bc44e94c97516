// Stand-in for the Fabric SDK (crash-report service, not served): starting it only logs the kits.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private final Kit[] kits;
    private final boolean debuggable;

    private Fabric(Kit[] kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /**
     * Unlike the Fabric SDK, which initializes each kit, this stub only logs kit names, and only
     * when debuggable.
     */
    public static Fabric with(Fabric fabric) {
        if (fabric.debuggable) {
            for (Kit kit : fabric.kits) {
                Log.d(TAG, "Started " + kit.getClass().getSimpleName() + " (no crash reports are sent)");
            }
        }
        return fabric;
    }

    public static class Builder {

        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, debuggable);
        }
    }
}
