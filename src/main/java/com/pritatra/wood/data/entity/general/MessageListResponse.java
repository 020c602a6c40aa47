/*
 * Reply whose result wraps a message list together with the next timestamp, in BaseHttpResponse's
 * envelope. The result is null until set.
 */
package com.pritatra.wood.data.entity.general;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class MessageListResponse extends BaseHttpResponse {

    private MessageListWrapper result;

    public MessageListWrapper getResult() {
        return result;
    }

    public void setResult(MessageListWrapper result) {
        this.result = result;
    }
}
