// Stand-in for the Google Mobile Ads SDK (ads service): no ad ever loads; the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
