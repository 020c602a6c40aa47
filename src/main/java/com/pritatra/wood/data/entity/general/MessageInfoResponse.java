/*
 * Reply carrying one message as result inside BaseHttpResponse's code/msg envelope. The result
 * stays null until set.
 */
package com.pritatra.wood.data.entity.general;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class MessageInfoResponse extends BaseHttpResponse {

    private MessageInfo result;

    public MessageInfo getResult() {
        return result;
    }

    public void setResult(MessageInfo result) {
        this.result = result;
    }
}
