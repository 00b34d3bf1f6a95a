// Stand-in for Amazon's targeting options: the advanced options of a request.
package com.amazon.device.ads;

import java.util.HashMap;
import java.util.Map;

public class AdTargetingOptions {
  private final Map<String, String> advancedOptions = new HashMap<String, String>();

  public AdTargetingOptions setAdvancedOption(String key, String value) {
    advancedOptions.put(key, value);
    return this;
  }

  @Override
  public String toString() {
    return advancedOptions.toString();
  }
}
