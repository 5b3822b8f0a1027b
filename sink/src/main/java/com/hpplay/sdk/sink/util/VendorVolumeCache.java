/*
 * Keeps the volume level a vendor's volume reply reported (android.multiscreen.volumereply), in
 * the static fields VolumeControlHisense holds for that purpose.
 */
package com.hpplay.sdk.sink.util;

public class VendorVolumeCache {
    public static void cacheVolume(int maxVolume, int volume) {
        VolumeControlHisense.cacheVolume(volume, maxVolume);
    }
}
