/*
 * Response body whose result holds a MainMenuTypeWrapper, and it counts as successful only when
 * the result was actually set.
 */
package com.pritatra.wood.data.entity.through;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class MainMenuTypeResponse extends BaseHttpResponse{
    private MainMenuTypeWrapper result;

    public MainMenuTypeWrapper getResult() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        // A response whose base status is success but which has no result is still reported as a
        // failure.
        return super.isSuccessful() && result != null;
    }

    public void setResult(MainMenuTypeWrapper result) {
        this.result = result;
    }
}
