/*
 * Carries one UploadFileInfo as an upload reply's result.
 */
package com.pritatra.wood.data.entity.image;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class UploadFileResponse extends BaseHttpResponse {

    private UploadFileInfo result;

    public UploadFileInfo getResult() {
        return result;
    }

    public void setResult(UploadFileInfo result) {
        this.result = result;
    }

    @Override
    public boolean isSuccessful(){
        // A reply that passes the base check but has no result still counts as failed.
        return super.isSuccessful() & result != null;
    }
}
