/*
 * Checked IOException for encoding failures that carries either a cause or a message.
 */
package com.minelix.twofa.googleexport;

import java.io.IOException;

public class EncodingException extends IOException {
  
  public EncodingException(Throwable throwable) {
    super(throwable);
  }

  public EncodingException(String string) {
    super(string);
  }
}
