/*
 * Looks up typed configuration values by name. The char-array name is uppercased, the environment
 * is checked first and JVM system properties second, and the caller's default is returned when
 * both are blank or absent.
 */
package com.obvivia.common.open;

import org.apache.commons.lang3.StringUtils;

public final class Env {

    private Env() {
        throw new IllegalStateException(getClass().getName());
    }

    public static boolean getEnvBool(final char[] envName, boolean def) {

        Object object = getEnvValue(envName, def);
        if (object instanceof String) {
            return Boolean.parseBoolean((String) object);
        }

        return def;
    }

    /**
     * A found value arrives as a String and goes through parseInt, which throws
     * NumberFormatException for text like "abc"; only the boxed default skips parsing.
     */
    public static int getEnvInt(final char[] envName, int def) {

        Object object = getEnvValue(envName, def);
        if (object instanceof Integer) {
            return (int) object;
        }

        return Integer.parseInt((String) object);
    }

    public static long getEnvLong(final char[] envName, long def) {

        Object object = getEnvValue(envName, def);
        if (object instanceof Long) {
            return (long) object;
        }

        return Long.parseLong((String) object);
    }

    public static String getEnvString(final char[] envName, String def) {

         return (String) getEnvValue(envName, def);
    }

    /**
     * The cast to T is unchecked, so a mismatched T surfaces as ClassCastException at the caller
     * rather than here.
     */
    public static <T> T getEnvValue(final char[] envName, Object def) {

        final String key = String.valueOf(envName).toUpperCase();

        String value = System.getenv(key);
        if (StringUtils.isNotBlank(value)) {
            return (T) value;
        }

        value = System.getProperty(key);
        if (StringUtils.isNotBlank(value)) {
            return (T) value;
        }

        return (T) def;
    }


}
