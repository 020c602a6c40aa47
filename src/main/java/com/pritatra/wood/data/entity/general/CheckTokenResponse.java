package com.pritatra.wood.data.entity.general;

import com.pritatra.wood.data.entity.BaseHttpResponse;

/**
 * Reply of the token check: result.isvalid is "0" when the token is no longer valid.
 */
public class CheckTokenResponse extends BaseHttpResponse {

    private TokenState result;

    public TokenState getResult() {
        return result;
    }

    public void setResult(TokenState result) {
        this.result = result;
    }

    public static class TokenState {
        private String isvalid;

        public String getIsvalid() {
            return isvalid;
        }

        public void setIsvalid(String isvalid) {
            this.isvalid = isvalid;
        }
    }
}
