// Stand-in for the AdMob mediation adapter class (com.google.ads.mediation.admob.AdMobAdapter); the
// app only names it as the key of its network extras.
package com.google.ads.mediation.admob;

/**
 * Empty, unlike the real adapter class.
 */
public class AdMobAdapter
{
}
