package com.belrivan.bico.objects;

/**
 * Pairs a message with the name of the class that posted it; both fields are final.
 */
public class MessageEvent {
    public final String message;
    public final String postingClassName;

    /**
     * Note the argument order: poster class name first, then the message.
     */
    public MessageEvent(String postingClassName, String message) {
        this.postingClassName = postingClassName;
        this.message = message;
    }
}
