/* Stand-in for the Accept SDK's Message: a code and its text. */
package net.authorize.acceptsdk.datamodel.common;

public class Message {
    private final String code, text;

    public Message(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getMessageCode() {
        return code;
    }

    public String getMessageText() {
        return text;
    }
}
