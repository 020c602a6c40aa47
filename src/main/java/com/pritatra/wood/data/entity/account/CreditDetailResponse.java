/*
 * Wraps a server reply holding a user's credit and creditTake totals. isSuccessful is not
 * overridden here, so callers should check getResult for null before reading it.
 */
package com.pritatra.wood.data.entity.account;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class CreditDetailResponse extends BaseHttpResponse {
    private CreditDetialInfo result;

    public CreditDetialInfo getResult() {
        return result;
    }

    public void setResult(CreditDetialInfo result) {
        this.result = result;
    }

    /**
     * Static nested class, so it can be created without an enclosing response object.
     */
    public static class CreditDetialInfo{

        private int credit;
        private int creditTake;

        public int getCredit() {
            return credit;
        }

        public int getCreditTake() {
            return creditTake;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }

        public void setCreditTake(int creditTake) {
            this.creditTake = creditTake;
        }
    }
}
