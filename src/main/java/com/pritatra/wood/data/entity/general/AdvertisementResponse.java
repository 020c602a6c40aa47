/*
 * Reply listing adverts. It is the code/msg envelope of BaseHttpResponse with the list as result,
 * which stays null until set.
 */
package com.pritatra.wood.data.entity.general;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class AdvertisementResponse extends BaseHttpResponse {

    private List<AdvertisementInfo> result;

    public List<AdvertisementInfo> getResult() {
        return result;
    }

    public void setResult(List<AdvertisementInfo> result) {
        this.result = result;
    }
}
