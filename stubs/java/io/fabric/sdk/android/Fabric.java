// Stand-in for Fabric (crash reporting SDK, not served here): it logs the kits it is started with
// under the tag "Fabric". Nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
  private final Kit[] kits;

  private Fabric(Kit[] kits) {
    this.kits = kits;
  }

  public static Fabric with(Fabric fabric) {
    StringBuilder names = new StringBuilder();
    for (Kit kit : fabric.kits) {
      names.append(' ').append(kit.getClass().getSimpleName());
    }
    Log.i("Fabric", "with" + names);
    return fabric;
  }

  public static class Builder {
    private Kit[] kits = new Kit[0];

    public Builder(Context context) {
    }

    public Builder kits(Kit... kits) {
      this.kits = kits;
      return this;
    }

    public Fabric build() {
      return new Fabric(kits);
    }
  }
}
