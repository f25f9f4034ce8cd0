package com.obvivia.common.open;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Print to the Unix/Windows console. <br>
 * <br>
 * Unix: Single print messages <br>
 * <br>
 * Windows: Cmd prompt will overwrite each message when the caller passes bEnd as true
 * <br>
 * This feature is used to show progress or a rotator icon <br>
 * <br>
 */
public enum Terminal {
  inst;

  private final AtomicReference<String> stringAtomicRef = new AtomicReference<>();

  /**
   * Unix always prints a full line. On other systems with SHELL set, output appears only on
   * Windows with a bash shell.
   */
  private void printToConsole(boolean bEnd) {
    if (SystemUtils.IS_OS_UNIX) {
      System.out.println(stringAtomicRef.get());
    } else { // windows
      String shell = System.getenv().get("SHELL");
      if (StringUtils.isNotBlank(shell)) {
        // is window shell (one line printing)
        if (SystemUtils.IS_OS_WINDOWS && shell.contains("bash")) {
          System.out.println(stringAtomicRef.get());
        }
      } else { // is cmd prompt, erases last line
        // With SHELL unset, a Windows call with bEnd uses "\r" instead of a newline, so the next
        // message overwrites this line. An empty but non-null SHELL prints a full line.
        if (SystemUtils.IS_OS_WINDOWS && shell == null && bEnd) {
          System.out.print(stringAtomicRef.get() + "\r");
        } else {
          System.out.println(stringAtomicRef.get());
        }
      }
    }
  }

  /**
   * Raw print()
   *
   * @param text message to be printed
   */
  public void printMessage(String text) {
    stringAtomicRef.set(text);
    Terminal.inst.printToConsole(false);
  }

  /**
   * Raw print() The \r is printed by cmd prompt but not WindShell
   *
   * @param text message to be printed
   * @param bEnd if true will return cursor back to beginning of line for line overwrite.
   */
  public void printMessage(String text, boolean bEnd) {
    stringAtomicRef.set(text);
    Terminal.inst.printToConsole(bEnd);
  }

}
