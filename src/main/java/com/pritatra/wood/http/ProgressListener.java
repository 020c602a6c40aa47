/*
 * Receives bytes written so far and the content length, which is -1 when unknown, from
 * HttpClient.downloadFile.
 */
package com.pritatra.wood.http;

public interface ProgressListener {
    void onProgressUpdate(long progress, long total);
}
