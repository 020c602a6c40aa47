/*
 * Receives download outcomes from HttpClient.downloadFile on its calling thread.
 */
package com.pritatra.wood.http;

import java.io.File;

public interface DownloadListener2 {
    void onStarted();
    
    void onCompleted(File file);
    
    void onFailed(String reason);
    
    void onNetworkError();
}
