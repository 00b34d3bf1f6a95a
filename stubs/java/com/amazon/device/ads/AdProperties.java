// Stand-in for the properties Amazon's SDK hands on with a loaded ad.
package com.amazon.device.ads;

public class AdProperties {
}
