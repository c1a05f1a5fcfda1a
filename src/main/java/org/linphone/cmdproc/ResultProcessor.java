/*
 * Callback contract that takes a command's result text and returns a boolean whose meaning is left
 * to implementations.
 */
package org.linphone.cmdproc;

public interface ResultProcessor {
    public boolean process(final String result);
}
