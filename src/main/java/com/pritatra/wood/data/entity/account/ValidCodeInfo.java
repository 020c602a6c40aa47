/*
 * Holds the validatecode text and the waittime count returned by a validation-code request, and is
 * carried as the result of ValidCodeResponse; toString prints both for logging.
 */
package com.pritatra.wood.data.entity.account;

public class ValidCodeInfo {

    private String validatecode;
    private int waittime;

    public String getValidatecode() {
        return validatecode;
    }

    public int getWaittime() {
        return waittime;
    }

    public void setValidatecode(String validatecode) {
        this.validatecode = validatecode;
    }

    public void setWaittime(int waittime) {
        this.waittime = waittime;
    }

    @Override
    public String toString() {
        return "ValidCodeInfo{" +
                "validatecode='" + validatecode + '\'' +
                ", waittime=" + waittime +
                '}';
    }
}
