/*
 * Wraps a server reply that carries a list of credit entries, each with a time, an amount, a
 * description and a type. isSuccessful is not overridden here, so the list may be null even when
 * the reply is successful.
 */
package com.pritatra.wood.data.entity.account;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class CreditListResponse extends BaseHttpResponse {

    private List<CreditListInfo> result;

    public List<CreditListInfo> getResult() {
        return result;
    }

    public void setResult(List<CreditListInfo> result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so creating one directly in Java code needs an enclosing
     * CreditListResponse instance.
     */
    public class CreditListInfo{
        private long createTime;
        /**
         * The amount is kept as text, not as a number, unlike the int credit in UserInfo and
         * CreditDetialInfo.
         */
        private String credit;
        private String info;
        private String type;

        public long getCreateTime() {
            return createTime;
        }

        public String getCredit() {
            return credit;
        }

        public String getInfo() {
            return info;
        }

        public String getType() {
            return type;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
