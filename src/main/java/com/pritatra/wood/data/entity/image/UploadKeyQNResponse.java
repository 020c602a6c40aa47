/*
 * Carries one UploadKeyQN as a reply's result.
 */
package com.pritatra.wood.data.entity.image;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class UploadKeyQNResponse extends BaseHttpResponse {

    private UploadKeyQN result;

    public UploadKeyQN getResult() {
        return result;
    }

    public void setResult(UploadKeyQN result) {
        this.result = result;
    }

    @Override
    public boolean isSuccessful() {
        // The && skips the null check when the base check fails. Either a failed base check or a
        // missing result makes the reply unsuccessful.
        return super.isSuccessful() && result != null;
    }
}
