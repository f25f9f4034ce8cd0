/*
 * Static wrappers that print text to standard output with or without a trailing newline and pass
 * JSON formatting to Utils.toJson; the private constructor throws, so the class is never
 * instantiated.
 */
package com.obvivia.common.open;

public final class ConsoleFormat {

    private ConsoleFormat() {
        throw new IllegalStateException(getClass().getName());
    }

    public static String json(final String text) {
        return Utils.toJson(text);
    }

    public static void stdOutNoNewLine(final String text) {
        System.out.print(text);
    }

    public static void stdOutWithNewLine(final String text) {
        System.out.println(text);
    }

}
