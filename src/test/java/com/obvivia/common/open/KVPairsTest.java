/*
 * Checks KVPairs on a properties file: lookups, conversion to a map, values cached until an
 * explicit reload, and the static getters for missing files.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KVPairsTest {

    @Test
    void readsAndReloadsAPropertiesFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("app.properties");
        // Holds a comment line and spaces around '=', which Properties-style parsing drops.
        Files.writeString(file, "name=common\n# comment\nsize = 3\n");
        String filename = file.toString();

        KVPairs kvPairs = new KVPairs(filename);
        assertEquals("common", kvPairs.getValueByKey("name"));
        assertNull(kvPairs.getValueByKey("absent"));
        assertEquals(Map.of("name", "common", "size", "3"), Utils.convertToMap(kvPairs.getProperties()));

        Files.writeString(file, "name=changed\n");
        // The instance keeps the old value until loadPropFile reloads the file; it returns the
        // instance, so a lookup can follow directly.
        assertEquals("common", kvPairs.getValueByKey("name"));
        assertEquals("changed", kvPairs.loadPropFile().getValueByKey("name"));

        assertEquals("changed", KVPairs.getProperty(filename, "name"));
        assertEquals("changed", Utils.getProperty(filename, "name"));
        // For a missing file Utils.getProperty gives "" while KVPairs.getProperty gives null.
        assertEquals("", Utils.getProperty(dir.resolve("missing").toString(), "name"));
        assertNull(KVPairs.getProperty(dir.resolve("missing").toString(), "name"));
        // An empty filename gives null lookups rather than an exception.
        assertNull(new KVPairs("").getValueByKey("name"));
    }
}
