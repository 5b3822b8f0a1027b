/*
 * Readable names of the voice engine's event and error codes, for YoumePlayer's log lines.
 */
package com.hpplay.sdk.sink.mirror.youme;

class YoumeFormat {
    static String getEvent(int event) {
        switch (event) {
            case 0:
                return "INIT_OK";
            case 1:
                return "INIT_FAILED";
            case 2:
                return "JOIN_OK";
            case 3:
                return "JOIN_FAILED";
            case 5:
                return "LEAVED_ALL";
            case 16:
                return "OTHERS_MIC_ON";
            case 17:
                return "OTHERS_MIC_OFF";
            default:
                return "EVENT_" + event;
        }
    }

    static String getError(int error) {
        return error == 0 ? "SUCCESS" : "ERROR_" + error;
    }
}
