// Stand-in for MoPub's consent manager. Whether GDPR applies is MoPub's servers' answer, which
// can't be had here, so it stays unknown (null).
package com.mopub.common.privacy;

public class PersonalInfoManager {
  public Boolean gdprApplies() {
    return null;
  }
}
