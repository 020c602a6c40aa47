/*
 * Carries a single HomeDesignDetail in its result field alongside what BaseHttpResponse holds;
 * result stays null until setResult is called.
 */
package com.pritatra.wood.data.entity.homedesign;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class HomeDesignDetailResponse extends BaseHttpResponse {

    private HomeDesignDetail result;

    public HomeDesignDetail getResult() {
        return result;
    }

    public void setResult(HomeDesignDetail result) {
        this.result = result;
    }
}
