package org.apache.commons.collections4;

import java.util.function.Function;

/**
 * Defines a functor interface implemented by classes that transform one object into
 * another.
 * <p>
 * A <code>Transformer</code> converts the input object to the output object.
 * The input object should be left unchanged.
 *
 * @param <I> the input type to the functor
 * @param <O> the output type from the functor
 * @deprecated Use Java 8's {@link Function} instead.
 */
@Deprecated
public interface Transformer<I, O> extends java.util.function.Function<I, O> {

    /**
     * Transforms the input object (leaving it unchanged) into some output object.
     *
     * <p>The typical implementation
     * performs a cast of the input object, and converts it to some output object.
     * Example:</p>
     *
     * <pre><code>
     * public Object transform(Object input) {
     *     return ((Map) input).get(key);
     * }
     * </code></pre>
     *
     * @param input  the object to transform, should be left unchanged, may be null
     * @return a transformed object
     */
    @Override
    default O apply(I input) {
        // Delegates to transform, so any Transformer can be passed where a
        // java.util.function.Function is expected.
        return transform(input);
    }

    /**
     * The only abstract method, so a lambda supplies transform and inherits apply.
     */
    O transform(I input);
}
