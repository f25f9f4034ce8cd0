package com.obvivia.common.open;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.tinylog.Logger;

/**
 * Class to load a key=value pair properties files
 */
public class KVPairs {
  /**
   * Holds properties in an AtomicReference so that load swaps in a fully read Properties object.
   * Readers see either the old set or the new one, never a partial load.
   */
  private final String filename;
  private final AtomicReference<Properties> properties = new AtomicReference<>(new Properties());

  /**
   * Constructor
   *
   * @param filename filename pathname to read
   */
  public KVPairs(String filename) {
    this.filename = filename;
    load();
  }

  /**
   * Load the property file.
   *
   * @return this class properties
   */
  public KVPairs loadPropFile() {
    load();
    return this;
  }

  /**
   * @return the loaded properties
   */
  public Properties getProperties() {
    // The live object is returned, so changes made through it are visible to every reader until
    // the next successful load.
    return properties.get();
  }

  /**
   * Return the value of the property key=value pair
   *
   * @param key property key name
   * @return property value string
   */
  public String getValueByKey(String key) {
    return this.getProperties().getProperty(key);
  }

  /** Load the properties file. Logs an error to Log if file was not found. */
  void load() {
    if (StringUtils.isNotBlank(filename)) {
      Path filePath = Paths.get(filename);
      if (Files.exists(filePath)) {
        try (InputStream inputStream = Files.newInputStream(filePath)) {
          Properties newProperties = new Properties();
          newProperties.load(inputStream);
          // A missing file or a read failure leaves the previous properties in place. Initially
          // these are empty, so getValueByKey then returns null.
          this.properties.set(newProperties);
          if (newProperties.isEmpty()) {
            Logger.debug(
                "KVPair properties " + this.filename + " is empty");
          }
        } catch (IOException e) {
          ExceptionCause.log(e);
        }
      } else {
        Logger.error("KVPair error file " + this.filename + " does not exist");
      }
    } else {
      Logger.error("KVPair error the filename was not set and is required.");
    }
  }

  /**
   * Load a key property file and return the property value.
   *
   * @param key property key name
   * @return property key value
   */
  public static String getProperty(String propFile, String key) {
    // The file is read again on every call.
    KVPairs kvPairs = new KVPairs(propFile);
    return kvPairs.getValueByKey(key);
  }
}
