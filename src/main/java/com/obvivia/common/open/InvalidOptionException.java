/*
 * Checked exception that carries only the caller's message and no other state.
 */
package com.obvivia.common.open;

public class InvalidOptionException extends Exception {
  public InvalidOptionException(String message) {
    super(message);
  }
}
