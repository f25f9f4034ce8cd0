/*
 * Runs an external command and reports its progress through one Exec.ExecResult, which is both
 * returned and passed to an optional callback at each stage: STARTED after launch, then EXITED on
 * normal completion or FAILED on any exception. Standard output and error are drained on two
 * reader threads while the caller waits up to the timeout. The process is forcibly destroyed on
 * every path that leaves it alive. Environment lookups set the buffer size and choose between heap
 * and direct buffers.
 */
package com.obvivia.common.closed;

import com.obvivia.common.open.Env;
import com.obvivia.common.open.ExceptionCause;
import com.obvivia.common.open.Exec;
import com.obvivia.common.open.Utils;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Provides scaffolding for cmdLine executions
 */
public abstract class ExecObf {

   protected static Exec.ExecResult cmdLine(final String[] commandArgs, final String command, final String directory, final int timeout,
         final int bufSize, final Consumer<Exec.ExecResult> callback) {

      Exec.ExecResult execResult = new Exec.ExecResult();

      // The call is rejected only when both inputs are missing; a non-null command takes
      // precedence over commandArgs.
      if (!StringUtils.isNotBlank(command) && !ArrayUtils.isNotEmpty(commandArgs)) {
         execResult.setOtherError("The command string or commandArgs array was null or empty.");
         return execResult;
      }

      Process process = null;
      try {
         // Splitting on single spaces breaks quoted arguments apart and turns doubled spaces into
         // empty arguments; use commandArgs with a null command for such cases.
         ProcessBuilder processBuilder = (command != null ? new ProcessBuilder(command.split(" ")) : new ProcessBuilder(commandArgs));

         if (directory != null) {
            File directoryFile = new File(directory);
            // A missing directory returns an error result before any process starts, so no
            // callback fires.
            if (Files.exists(directoryFile.toPath())) {
               processBuilder.directory(directoryFile);
            } else {
               execResult.setOtherError("Directory " + directory + " not found");
               return execResult;
            }
         }

         process = processBuilder.start();

         // setStatus
         execResult.execStatus = Exec.ExecResult.ExecStatus.STARTED;
         execResult.setAlive(process.isAlive());
         // The callback runs on the calling thread, and an exception it throws goes to the catch
         // below and marks the result FAILED.
         notifyCallback(callback, execResult);

         // setStd*, both read at once so that neither pipe fills up while the timeout runs
         final InputStream stdOut = process.getInputStream(), stdErr = process.getErrorStream();
         final ThreadFactory readers = Utils.getThreadFactory("cmdLine", true);
         final Executor reader = task -> readers.newThread(task).start();
         final CompletableFuture<String> stdOutRead = CompletableFuture.supplyAsync(() -> getStdFromProcess(stdOut, bufSize), reader);
         final CompletableFuture<String> stdErrRead = CompletableFuture.supplyAsync(() -> getStdFromProcess(stdErr, bufSize), reader);

         // The boolean from waitFor is ignored: if the process outlives the timeout, exitValue
         // throws IllegalThreadStateException, and the catch then kills the process and marks it
         // FAILED without joining the readers.
         process.waitFor(timeout, TimeUnit.SECONDS);
         execResult.setReturnCode(process.exitValue());
         execResult.setStdOut(stdOutRead.join());
         execResult.setStdErr(stdErrRead.join());

         // setStatus
         execResult.execStatus = Exec.ExecResult.ExecStatus.EXITED;
         notifyCallback(callback, execResult);

      } catch (Exception e) {

         if (process != null) {
            // Destroying the process before handleException lets the FAILED callback see the alive
            // and killed flags already updated; the finally call then finds it dead and only
            // refreshes alive.
            assureProcessDestroyed(process, execResult);
         }
         handleException(execResult, e, callback);
         if (e instanceof InterruptedException) {
            Thread.currentThread().interrupt();
         }

      } finally {
         assureProcessDestroyed(process, execResult);
      }
      return execResult;
   }


   private static void notifyCallback(final Consumer<Exec.ExecResult> callback, final Exec.ExecResult result) {

      if (callback != null) {
         callback.accept(result);
      }
   }


   private static void handleException(final Exec.ExecResult result, final Exception e, final Consumer<Exec.ExecResult> callback) {

      // A zero return code becomes 1 so a failed run never reports success, while a nonzero exit
      // code already recorded is kept.
      if (result.getReturnCode() == 0) {
         result.setReturnCode(1);
      }

      result.setExeceptionMessage(e.getMessage());
      result.setStackException(e.getStackTrace());

      // setStatus
      result.execStatus = Exec.ExecResult.ExecStatus.FAILED;
      notifyCallback(callback, result);
   }


   // If process is not ended naturally, attempt to destroy it. 
   private static void assureProcessDestroyed(final Process process, final Exec.ExecResult execResult) {

      if (process != null) {
         if (process.isAlive()) {
            process.destroyForcibly();
            execResult.setKilledForcibly(true);
         }
         execResult.setAlive(process.isAlive());
      }
   }


   private static String getStdFromProcess(final InputStream inputStream, final int bufSize) {

      final boolean allocate = enableAllocate();

      try (final ReadableByteChannel stdChannel = Channels.newChannel(inputStream)) {

         // With enableAllocate's default of false a direct buffer is used, and the environment
         // flag switches to a heap buffer.
         final ByteBuffer stdBuffer = !allocate ? ByteBuffer.allocateDirect(bufSize) : ByteBuffer.allocate(bufSize);
         StringBuilder stdString = new StringBuilder();

         // Blocking read until end of stream
         while (stdChannel.read(stdBuffer) != -1) {
            stdBuffer.flip();
            while (stdBuffer.hasRemaining()) {
               // Each byte is appended as a single char, with no charset decoding.
               stdString.append((char) stdBuffer.get());
            }
            stdBuffer.clear();
         }

         return stdString.toString();

      } catch (Exception e) {
         ExceptionCause.log(e);
      }
      // A read error is logged and gives an empty string, dropping any text read before it.
      return "";
   }


   protected static int getDefaultMaxBufsize() {

      final int DEFAULT_MAX_BUFSIZE = 100 * 1024; // Min of 100 K
      final char[] ENV_DEFAULT_MAX_BUFSIZE =
            new char[] {'V', 'F', 'Y', '_', 'D', 'E', 'F', 'A', 'U', 'L', 'T', '_', 'M', 'A', 'X', '_', 'B', 'U', 'F', 'S', 'I', 'Z', 'E'};

      // The value is bounded by 102400 and 1048576 bytes.
      return Utils.enforceMinMax(Env.getEnvInt(ENV_DEFAULT_MAX_BUFSIZE, DEFAULT_MAX_BUFSIZE), DEFAULT_MAX_BUFSIZE, 1024 * 1024);
   }


   /**
    * Determines whether the bytebuffer.allocate method will be used; otherwise allocateDirect will.
    */
   private static boolean enableAllocate() {

      final boolean ENABLE_ALLOCATE = false;
      final char[] ENV_ENABLE_ALLOCATE =
            new char[] {'V', 'F', 'Y', '_', 'E', 'N', 'A', 'B', 'L', 'E', '_', 'A', 'L', 'L', 'O', 'C', 'A', 'T', 'E'};

      return Env.getEnvBool(ENV_ENABLE_ALLOCATE, ENABLE_ALLOCATE);
   }

}
