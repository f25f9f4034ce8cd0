/*
 * Checks the lookup order of the Env getters: an environment variable first, then a system
 * property under the upper-cased name, then the supplied default.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnvTest {

    @Test
    void readsTheEnvironmentThenASystemPropertyThenTheDefault() {
        // Lowercase "path" finds PATH, so the name is upper-cased before lookup.
        assertEquals(System.getenv("PATH"), Env.getEnvString("path".toCharArray(), "default"));

        char[] name = "vfy_env_test".toCharArray();
        assertEquals("default", Env.getEnvString(name, "default"));
        assertEquals(7, Env.getEnvInt(name, 7));
        assertEquals(8L, Env.getEnvLong(name, 8L));
        assertTrue(Env.getEnvBool(name, true));
        try {
            System.setProperty("VFY_ENV_TEST", "42");
            assertEquals("42", Env.getEnvString(name, "default"));
            assertEquals(42, Env.getEnvInt(name, 7));
            assertEquals(42L, Env.getEnvLong(name, 8L));
            // "42" is not "true", so the boolean getter gives false instead of its default.
            assertFalse(Env.getEnvBool(name, true));
            System.setProperty("VFY_ENV_TEST", "true");
            assertTrue(Env.getEnvBool(name, false));
        } finally {
            // Cleared in finally so later tests see the property unset.
            System.clearProperty("VFY_ENV_TEST");
        }
    }
}
