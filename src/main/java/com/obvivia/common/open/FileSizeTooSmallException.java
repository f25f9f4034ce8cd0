/*
 * Checked exception that reports a file size below a required minimum; its message shows both byte
 * counts, and the getters return them.
 */
package com.obvivia.common.open;

public class FileSizeTooSmallException extends Exception {
  private final long fileSize;
  private final double minimumSize;

  public FileSizeTooSmallException(long fileSize, long minimumSize) {
    super(
        String.format(
            "File size (%d bytes) is smaller than the minimum required size (%d bytes)",
            fileSize, minimumSize));
    this.fileSize = fileSize;
    // The long minimum is widened to double here, so getMinimumSize returns a double.
    this.minimumSize = minimumSize;
  }

  public long getFileSize() {
    return fileSize;
  }

  public double getMinimumSize() {
    return minimumSize;
  }
}
