// Stand-in for the ModularizationArchitecture router (not served): MaActionResult = the result of an
// action, made by its Builder.
package com.spinytech.macore;

public class MaActionResult {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_IMPLEMENT = 1;
    public static final int CODE_NOT_FOUND = 2;
    private final int code;
    private final String msg;

    private MaActionResult(Builder builder) {
        this.code = builder.code;
        this.msg = builder.msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class Builder {
        private int code;
        private String msg;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public MaActionResult build() {
            return new MaActionResult(this);
        }
    }
}
