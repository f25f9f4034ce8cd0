package com.obvivia.common.open;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.CopyOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.tinylog.Logger;

/**
 * Static helpers for file operations. Most of them log IO failures and return a fallback value (0,
 * false, empty, null) instead of throwing.
 */
public final class FileNIO {
  private FileNIO() {
    // Throwing here makes even a reflective instantiation fail.
    throw new IllegalStateException(this.getClass().getName());
  }

  /**
   * Create a symbolic link to an existing file
   *
   * @param linkPath symbol link file
   * @param targetPath path of the existing file that is to be symbolic linked
   */

  public static void createSymlink(String linkPath, String targetPath) {
    if (StringUtils.isNotBlank(linkPath) && StringUtils.isNotBlank(targetPath)) {
      Path link = Paths.get(linkPath);
      Path target = Paths.get(targetPath);
      if (Files.exists(target)) {
        // NOFOLLOW_LINKS is needed because the plain Files.exists follows links. A dangling
        // symlink at linkPath would then look absent, and createSymbolicLink would throw
        // FileAlreadyExistsException.
        if (Files.exists(link, LinkOption.NOFOLLOW_LINKS)) {
          FileNIO.deleteFileIfExistQuietly(link);
        }
        try {
          Files.createSymbolicLink(link, target);
        } catch (IOException e) {
          ExceptionCause.log(e);
        }
      } else {
        Logger.error(targetPath + " does not exist and is required.");
      }
    } else {
      Logger.error(targetPath + " and/or " + linkPath + " were empty or null.");
    }
  }

  /**
   * Returns 0 both for a missing file and for any failure, so callers cannot tell the two apart.
   */
  public static long getFileTimeStampAsEpochMsecs(Path filePath) {
    try {
      if (!Files.exists(filePath)) {
        return 0;
      }
      return Files.readAttributes(filePath, BasicFileAttributes.class)
          .lastModifiedTime()
          .toInstant()
          .toEpochMilli();
    } catch (Exception e) {
      ExceptionCause.log(e);
    }
    return 0;
  }

  /**
   * Get the file modified date
   *
   * @param filePath file full pathname
   * @return epoch msec
   */
  public static long getFileTimeStampAsEpochMsecs(String filePath) {
    // Catching Exception also covers InvalidPathException from Paths.get, so a malformed path
    // yields 0.
    try {
      Path path = Paths.get(filePath);
      if (!Files.exists(path)) {
        return 0;
      }
      return Files.readAttributes(path, BasicFileAttributes.class)
          .lastModifiedTime()
          .toInstant()
          .toEpochMilli();
    } catch (Exception e) {
      ExceptionCause.log(e);
    }
    return 0;
  }

  /**
   * Get file size
   *
   * @param filenamePath filename full path
   */
  public static long getFileSize(Path filenamePath) {
    try {
      if (!Files.exists(filenamePath)) {
        return 0;
      }
      return Files.size(filenamePath);
    } catch (IOException e) {
      ExceptionCause.log(e);
    }
    return 0;
  }

  /**
   * Move a file to a new folder
   *
   * @param source full pathname of existing file
   * @param targetDirectory target directory to move file to
   * @return true if successful
   */
  public static boolean moveFileToDirectory(String source, String targetDirectory) {
    // Paths.get sits outside the try, so an InvalidPathException reaches the caller.
    Path sourcePath = Paths.get(source);
    Path targetDirectoryPath = Paths.get(targetDirectory);
    try {
      if (!Files.exists(sourcePath)) {
        Logger.error(source + " file does not exist.");
        return false;
      }
      if (!Files.exists(targetDirectoryPath)) {
        Files.createDirectories(targetDirectoryPath);
      }
      // The source file name is kept, and a same-named file already in the target directory is
      // replaced.
      Files.move(
          sourcePath,
          targetDirectoryPath.resolve(sourcePath.getFileName()),
          StandardCopyOption.REPLACE_EXISTING);
      return true;
    } catch (IOException e) {
      ExceptionCause.log(e);
    }
    return false;
  }

  /**
   * rename a file to a different filename
   *
   * @param source existing file
   * @param resolveSibling new filename
   */
  public static void renameFile(String source, Path resolveSibling) {
    Path sourcePath = Paths.get(source);

    if (Files.exists(sourcePath)) {
      // A relative name resolves against the source's parent, for example "/a/b.txt" with "c.txt"
      // gives "/a/c.txt". An absolute name is used as is.
      Path targetPath = sourcePath.resolveSibling(resolveSibling);
      if (Files.exists(targetPath)) {
        // Files.move without REPLACE_EXISTING throws FileAlreadyExistsException, so any existing
        // target is deleted first.
        FileNIO.deleteFileIfExistQuietly(targetPath);
      }
      try {
        Files.move(sourcePath, targetPath);
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    }
  }

  public static void renameFile(String source, String target) {
    Path sourcePath = Paths.get(source);
    Path targetPath = Paths.get(target);
    if (Files.exists(sourcePath)) {
      if (Files.exists(targetPath)) {
        FileNIO.deleteFileIfExistQuietly(targetPath);
      }
      try {
        Files.move(sourcePath, targetPath);
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    }
  }

  public static void createDirectory(String directory) {
    Path directoryPath = Paths.get(directory);
    if (!Files.exists(directoryPath)) {
      try {
        Files.createDirectories(directoryPath);
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    }
  }

  /**
   * Copy a file to a target file location if the date is newer than the target file date
   *
   * @param pathSourceString source path
   * @param pathTargetString target path
   * @return true if pathSource file is newer than pathTarget file date
   */
  public static boolean copyNewerFile(String pathSourceString, String pathTargetString) {
    Path pathSource = Paths.get(pathSourceString);
    Path pathTarget = Paths.get(pathTargetString);

    // If the target exists but is not writable, the else-if below is also skipped and false is
    // returned.
    if (Files.exists(pathSource) && Files.exists(pathTarget) && Files.isWritable(pathTarget)) {
      try {
        long pathSourceLastMod =
            Files.readAttributes(pathSource, BasicFileAttributes.class)
                .lastModifiedTime()
                .toMillis();
        long pathTargetLastMod =
            Files.readAttributes(pathTarget, BasicFileAttributes.class)
                .lastModifiedTime()
                .toMillis();
        // Equal timestamps count as not newer. After copyFile, which keeps attributes, a second
        // call returns false.
        if (pathSourceLastMod <= pathTargetLastMod) {
          return false;
        }
        Files.copy(pathSource, pathTarget, StandardCopyOption.REPLACE_EXISTING);
        return true;
      } catch (IOException e) {
        ExceptionCause.log(e);
        return false;
      }
    } else if (!Files.exists(pathTarget)) {
      try {
        Files.copy(pathSource, pathTarget, StandardCopyOption.REPLACE_EXISTING);
        return true;
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    }
    return false;
  }

  /**
   * Copy a complete folder contents to another target folder
   *
   * @param source source folder
   * @param targetDirectory target folder
   * @param bIgnoreHidden true if hidden files are not to be copied
   * @param options copy options eg REPLACE_EXISTING, COPY_ATTRIBUTES
   */
  public static void copyFolder(
      Path source, Path targetDirectory, boolean bIgnoreHidden, CopyOption... options) {
    if (Files.exists(source)) {
      try {
        Files.walkFileTree(
            source,
            new SimpleFileVisitor<Path>() {
              @Override
              public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
                  throws IOException {
                // This runs for the root and for every subdirectory, hidden ones included. Empty
                // folders are reproduced, and createDirectories does nothing for one that already
                // exists.
                Files.createDirectories(targetDirectory.resolve(source.relativize(dir)));
                return FileVisitResult.CONTINUE;
              }

              @Override
              public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                  throws IOException {
                Path newFile = targetDirectory.resolve(source.relativize(file));
                String filename = newFile.getFileName().toString();
                // Only files are filtered. Files inside a hidden directory are still copied.
                if (bIgnoreHidden && filename.startsWith(".")) {
                  return FileVisitResult.CONTINUE;
                }
                // Without REPLACE_EXISTING in options, an existing target file throws. That aborts
                // the whole walk, and the remaining files are left uncopied.
                Files.copy(file, targetDirectory.resolve(source.relativize(file)), options);
                return FileVisitResult.CONTINUE;
              }
            });
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    }
  }

  /**
   * Copy file from source pathname to target pathname
   *
   * @param fileSource source pathname
   * @param fileTarget target pathname
   */
  public static void copyFile(String fileSource, String fileTarget) {
    Path pathSource = Paths.get(fileSource);
    Path pathTarget = Paths.get(fileTarget);

    if (Files.exists(pathSource)) {
      try {
        Files.copy(
            pathSource,
            pathTarget,
            StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.COPY_ATTRIBUTES);
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    }
  }

  /**
   * Copy file from source pathname to target pathname
   *
   * @param pathSource source pathname
   * @param pathTarget target pathname
   */
  public static void copyFile(Path pathSource, Path pathTarget) {
    if (Files.exists(pathSource)) {
      try {
        Files.copy(
            pathSource,
            pathTarget,
            StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.COPY_ATTRIBUTES);
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    }
  }

  /**
   * Copy specific files from one folder to another
   *
   * @param sourcePath source folder
   * @param targetPath target folder
   * @param fileExtension file extension eg .csv, .xml
   */
  public static List<Path> copyFiles(Path sourcePath, Path targetPath, String fileExtension) {
    // Listing is not recursive. An empty list means a folder was missing or listing failed.
    if (Files.exists(sourcePath) && Files.exists(targetPath)) {
      try (Stream<Path> stream = Files.list(sourcePath)) {
        List<Path> paths =
            stream
                .filter(path -> path.toString().endsWith(fileExtension))
                .collect(Collectors.toList());
        for (Path path : paths) {
          Path targetFilePath = targetPath.resolve(path.getFileName().toString());
          copyFile(path, targetFilePath);
        }
        // These are the source paths. They are returned even if an individual copy failed, because
        // copyFile only logs.
        return paths;
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    }
    return Collections.emptyList();
  }

  public static void inputStreamToFile(
      BufferedInputStream bufferedInputStream, String pathfilename) {
    try {
      Path filename = Paths.get(pathfilename);
      // The stream is read to its end but not closed here, so the caller keeps ownership of it.
      Files.copy(bufferedInputStream, filename, StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      ExceptionCause.log(e);
    }
  }

  /**
   * Delete a list of file paths. The file must exist otherwise nothing is deleted
   *
   * @param listPaths list of file paths to delete
   */
  public static void deleteFiles(List<Path> listPaths) {
    // A null or empty list is a no-op. Failed deletions are only logged at debug level.
    if (CollectionUtils.isNotEmpty(listPaths)) {
      for (Path path : listPaths) {
        FileNIO.deleteFileIfExistQuietly(path);
      }
    }
  }

  /**
   * Delete a single file
   *
   * @param filePath filename pathname to delete
   * @return if the filePath exists and is deleted
   */
  public static boolean deleteFileIfExist(String filePath) {
    try {
      // False both when nothing existed and when deletion failed, for example on a non-empty
      // directory.
      return Files.deleteIfExists(Paths.get(filePath));
    } catch (IOException e) {
      Logger.debug(e);
    }
    return false;
  }

  /**
   * Delete a single file
   *
   * @param filePath filename path to delete
   * @return if the filePath exists and is deleted
   */
  public static boolean deleteFileIfExistQuietly(Path filePath) {
    try {
      return Files.deleteIfExists(filePath);
    } catch (IOException e) {
      Logger.debug(e);
    }
    return false;
  }

  /**
   * Delete a single file and log if file was not deleted
   *
   * @param filePath pathname of file to delete
   * @return if the filePath exists and is deleted
   */
  public static boolean deleteFileIfExistQuietly(String filePath) {
    try {
      return Files.deleteIfExists(Paths.get(filePath));
    } catch (IOException e) {
      Logger.debug(e);
    }
    return false;
  }

  /**
   * Write bytes to file and truncate file contents if file exists.
   *
   * <p>NOTE: The file will be created if not exist, else the file will be truncated.
   *
   * @param filePathname filename pathname
   * @param bytes bytes to write to file
   */
  public static void writeBytesToTruncateFile(String filePathname, byte[] bytes) {
    Path filePath = Paths.get(filePathname);
    try {
      // Parent directories are not created. A missing parent is logged as an error.
      Files.write(filePath, bytes, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
    } catch (IOException e) {
      ExceptionCause.log(e);
    }
  }

  /**
   * Write bytes to file and truncate file contents if file exists.
   *
   * <p>NOTE: The file will be created if not exist, else the file will be truncated.
   *
   * @param filenamePath filename pathname
   * @param bytes bytes to write to file
   */
  public static void writeBytesToTruncateFile(Path filenamePath, byte[] bytes) {
    try {
      Files.write(
          filenamePath, bytes, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
    } catch (IOException e) {
      ExceptionCause.log(e);
    }
  }

  /**
   * Read file and return bytes
   *
   * @param filePathname filename pathname to read
   * @return bytes, either zero length or actual file bytes
   */
  public static byte[] readBytesFromFile(String filePathname) {
    // A zero-length result covers a missing file, a read failure and a genuinely empty file.
    byte[] bytes = new byte[0];
    Path filePath = Paths.get(filePathname);
    if (Files.exists(filePath)) {
      try {
        bytes = Files.readAllBytes(filePath);
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    } else {
      Logger.error("File not found:" + filePathname);
    }
    return bytes;
  }

  /**
   * Read file and return bytes
   *
   * @param filenamePath filename pathname to read
   * @return bytes, either zero length or actual file bytes
   */
  public static byte[] readBytesFromFile(Path filenamePath) {
    byte[] bytes = new byte[0];
    if (Files.exists(filenamePath)) {
      try {
        bytes = Files.readAllBytes(filenamePath);
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    } else {
      Logger.error("File not found:" + filenamePath);
    }
    return bytes;
  }

  /**
   * Append string data to an existing file
   *
   * @param filePath filename path
   * @param string data to write
   */
  public static void writeStringAppendToFile(Path filePath, String string) {
    // Whitespace-only strings such as "\n" are rejected, not appended.
    if (StringUtils.isNotBlank(string)) {
      try {
        // Only existing files are appended to, so CREATE never takes effect here.
        if (Files.exists(filePath)) {
          Files.write(filePath, string.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } else {
          Logger.info("File not found: {}", filePath.getFileName().toString());
        }
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    } else {
      Logger.error("String data was invalid.");
    }
  }

  /**
   * Write string data to filename if filename does not exist it will be created
   *
   * @param filePath filename pathname
   * @param string data to write
   */
  public static void writeStringToTruncateFile(String filePath, String string) {
    if (StringUtils.isNotBlank(filePath) && StringUtils.isNotBlank(string)) {
      try {
        Path file = Paths.get(filePath);
        Path path = file.getParent();
        // getParent is null for a bare name like "out.txt", and createDirectories must not receive
        // null.
        if (path != null) {
          Files.createDirectories(file.getParent());
        }
        Files.write(
            file,
            string.getBytes(StandardCharsets.UTF_8),
            StandardOpenOption.CREATE,
            StandardOpenOption.TRUNCATE_EXISTING);
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    } else {
      Logger.error("filePath and or string data was invalid.");
    }
  }

  /**
   * Write string to file and truncate contents if file exists or create file if not found
   *
   * @param filePath file path
   * @param string data to write
   */
  public static synchronized void writeStringToTruncateFile(Path filePath, String string) {
    // Synchronized on FileNIO.class, so concurrent callers of this overload do not interleave
    // their delete and write. The other writers are not synchronized.
    if (StringUtils.isNotBlank(string)) {
      try {
        Path path = filePath.getParent();
        if (path != null) {
          Files.createDirectories(filePath.getParent());

        }
        // The file is recreated rather than truncated. A reader between these two steps sees no
        // file.
        FileNIO.deleteFileIfExistQuietly(filePath);
        Files.write(filePath, string.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE);
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    } else {
      Logger.error("String data was invalid.");
    }
  }

  /**
   * Creates the file, with parent directories, if missing, and otherwise appends.
   */
  public static void writeStringToFile(Path filePath, String string) {
    if (StringUtils.isNotBlank(string)) {
      try {
        if (!Files.exists(filePath)) {
          if (filePath.getParent() != null) {
            Files.createDirectories(filePath.getParent());
          }
          Files.write(
              filePath, string.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE);
        } else {
          Files.write(
              filePath, string.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        }
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    } else {
      Logger.error("String data was invalid.");
    }
  }

  /**
   * Unlike the Path overload, parent directories are not created here.
   */
  public static void writeStringToFile(String filePath, String string) {
    if (StringUtils.isNotBlank(string)) {
      Path file = Paths.get(filePath);
      try {
        if (!Files.exists(file)) {
          Files.write(file, string.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE);
        } else {
          Files.write(file, string.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        }
      } catch (IOException e) {
        ExceptionCause.log(e);
      }
    } else {
      Logger.error("String data was invalid.");
    }
  }

  /**
   * Returns "" for a missing file, an empty file or a read failure. Invalid UTF-8 bytes are
   * replaced, not rejected.
   */
  public static String readStringFromFile(Path filePath) {
    try {
      if (!Files.exists(filePath)) {
        return "";
      }
      byte[] bytes = Files.readAllBytes(filePath);
      return new String(bytes, StandardCharsets.UTF_8);
    } catch (IOException e) {
      ExceptionCause.log(e);
    }
    return "";
  }

  /**
   * Every failure returns "". Only a message mentioning ClosedByInterruptException is logged, at
   * debug level.
   */
  public static String readStringFromFile(String filePath) {
    try {
      Path file = Paths.get(filePath);
      if (!Files.exists(file)) {
        return "";
      }
      byte[] bytes = Files.readAllBytes(file);
      return new String(bytes, StandardCharsets.UTF_8);
    } catch (IOException e) {
      String exceptionCause = ExceptionUtils.getMessage(e);
      if (StringUtils.isNotBlank(exceptionCause)) {
        if (exceptionCause.contains("ClosedByInterruptException")) {
          Logger.debug(e);
        }
       return "";
      } else {
        Logger.error(exceptionCause);
      }
    }
    return "";
  }

  public static Path tempFile(String text, String prefix) {
    try {
      // A null suffix gives ".tmp" in the default temp directory. The file is not deleted
      // automatically.
      Path filePath = Files.createTempFile(prefix,null);
      // This uses the platform default charset, unlike the UTF-8 writers above.
      Files.write(filePath, text.getBytes(Charset.defaultCharset()), StandardOpenOption.WRITE);
      return filePath;
    } catch (IOException e) {
      ExceptionCause.log(e);
      return null;
    }
  }

  public static Path tempFile(Iterable<? extends CharSequence> iterable, String prefix) {
    try {
      Path filePath = Files.createTempFile(prefix,null);
      // Each element is written followed by the platform line separator.
      Files.write(filePath, iterable, Charset.defaultCharset(), StandardOpenOption.WRITE);
      return filePath;
    } catch (IOException e) {
      ExceptionCause.log(e);
      return null;
    }
  }
}
