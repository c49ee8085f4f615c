/*
 * Checked exception carrying only a message, used when a response lacks the expected content.
 */
package com.peldavan.net.exception;

/**
 * 应答内容不是预期的数据。
 */
public class ParserException extends Exception {

    public ParserException(String message) {
        super(message);
    }
}
