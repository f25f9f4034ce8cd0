package com.obvivia.common.open;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface IWaitForFile {
  /**
   * Callback for a file exist event
   *
   * @param waitTimeMSecs elapsed wait time in Msecs
   */
  void fileExistEvent(long waitTimeMSecs);
}
