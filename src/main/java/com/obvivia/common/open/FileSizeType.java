/*
 * File size units from bytes to petabytes, each with a readable name in the public filesizetype
 * field.
 */
package com.obvivia.common.open;

public enum FileSizeType {
  B("bytes"),
  KB("Kilo Bytes"),
  MB("Mega Bytes"),
  GB("Giga Bytes"),
  TB("Tera Bytes"),
  PB("Peta Bytes");

  public final String filesizetype;

  FileSizeType(String filesizetype) {
    this.filesizetype = filesizetype;
  }
}
