// Stand-in for Amazon's ad type (an ad service, not rebuilt).
package com.amazon.device.ads;

public interface Ad {
}
