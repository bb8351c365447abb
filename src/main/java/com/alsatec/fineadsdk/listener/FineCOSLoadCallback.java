/*
 * Single-method callback that delivers a file path, a FineCOSInfo and an integer error code.
 */
package com.alsatec.fineadsdk.listener;

import com.alsatec.fineadsdk.entities.FineCOSInfo;

public interface FineCOSLoadCallback {

    void onCosInfoLoaded(String filePath, FineCOSInfo fineCOSInfo, int errorCode);

}
