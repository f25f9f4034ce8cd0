package com.obvivia.common.open;

import com.obvivia.common.closed.ProgressIndicatorObf;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Console progress indicator for Windows/Unix.
 */
public class ProgressIndicator extends ProgressIndicatorObf {
  /**
   * Constructor
   *
   * @param directory directory of the progress file
   * @param filename progress file name
   * @param prepend clear line chars
   * @param append clear line chars
   */
  public ProgressIndicator(String directory, String filename, String prepend, String append) {
    super.ProgressIndicator(directory, filename, prepend, append);
  }

  /**
   * Create the progress indicator.
   *
   * @param executionExited if application has exited this will be true
   */
  @Override
  public void create(AtomicBoolean executionExited) {
    super.create(executionExited);
  }

  /**
   * @return The pi delay for console progress indication, set by the environment variable
   *     VFY_PI_DELAY, which defaults to 25 msecs. Range is 25..1000 milliseconds
   */
  public static int getDelay() {
    // The default doubles as the lower bound passed to enforceMinMax, with 1000 as the upper
    // bound.
    int PI_DELAY = 25;
    char[] ENV_PI_DELAY = {'V', 'F', 'Y', '_', 'P', 'I', '_', 'D', 'E', 'L', 'A', 'Y'};
    return Utils.enforceMinMax(Env.getEnvInt(ENV_PI_DELAY, PI_DELAY), PI_DELAY, 1000);
  }
}
