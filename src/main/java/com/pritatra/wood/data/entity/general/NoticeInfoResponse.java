/*
 * Reply whose result is the list of notices, inside BaseHttpResponse's code/msg envelope. The
 * result stays null until set.
 */
package com.pritatra.wood.data.entity.general;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class NoticeInfoResponse extends BaseHttpResponse {

    private List<NoticeInfo> result;

    public List<NoticeInfo> getResult() {
        return result;
    }

    public void setResult(List<NoticeInfo> result) {
        this.result = result;
    }
}
