/*
 * Stand-in for the voice engine's PCM callback: remote audio, the local mix and the recording.
 * The stand-in engine only produces remote audio (api.simulatePcm).
 */
package com.youme.voiceengine;

public interface YouMeCallBackInterfacePcm {
    void onPcmDataRemote(int audioID, int sampleRate, int channel, byte[] buffer);

    void onPcmDataMix(int sampleRate, int channelCount, int timeStamp, byte[] buffer);

    void onPcmDataRecord(int sampleRate, int channelCount, int timeStamp, byte[] buffer);
}
