/*
 * Server reply whose result is a VersionInfo, read through getResult.
 */
package com.pritatra.wood.data.entity.general;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class VersionResponse extends BaseHttpResponse {

    private VersionInfo result;

    public VersionInfo getResult() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        // A success reply that carries no result is treated as a failure.
        return super.isSuccessful() && result != null;
    }

    public void setResult(VersionInfo result) {
        this.result = result;
    }
}
