// Stand-in for Google Mobile Ads' AdMobAdapter (com.google.ads.mediation.admob): the code only declares
// fields of this type and never uses them.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
