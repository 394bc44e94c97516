// Stand-in for Zopim's PreChatForm (hosted live chat, not served): which fields the pre-chat form asks for.
package com.zopim.android.sdk.prechat;

public class PreChatForm {

    /**
     * This stub offers only NOT_REQUIRED, unlike Zopim's SDK, whose Field also has REQUIRED and
     * OPTIONAL.
     */
    public enum Field {
        NOT_REQUIRED
    }

    private final Field name;
    private final Field email;
    private final Field phoneNumber;
    private final Field department;
    private final Field message;

    private PreChatForm(Builder builder) {
        name = builder.name;
        email = builder.email;
        phoneNumber = builder.phoneNumber;
        department = builder.department;
        message = builder.message;
    }

    public static class Builder {

        private Field name = Field.NOT_REQUIRED;
        private Field email = Field.NOT_REQUIRED;
        private Field phoneNumber = Field.NOT_REQUIRED;
        private Field department = Field.NOT_REQUIRED;
        private Field message = Field.NOT_REQUIRED;

        public Builder name(Field name) {
            this.name = name;
            return this;
        }

        public Builder email(Field email) {
            this.email = email;
            return this;
        }

        public Builder phoneNumber(Field phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder department(Field department) {
            this.department = department;
            return this;
        }

        public Builder message(Field message) {
            this.message = message;
            return this;
        }

        public PreChatForm build() {
            return new PreChatForm(this);
        }
    }
}
