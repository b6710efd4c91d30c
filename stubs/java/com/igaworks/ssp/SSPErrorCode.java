// Stand-in for the ad SDK's error code (the SDK is not served).
package com.igaworks.ssp;

public class SSPErrorCode {
    private final int errorCode;

    public SSPErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
