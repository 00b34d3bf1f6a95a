// Stand-in for AddApptr's AATKit placement sizes.
package com.intentsoftware.addapptr;

public enum PlacementSize {
  Banner320x53, Fullscreen
}
