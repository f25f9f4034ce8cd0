/*
 * Shows that a Transformer written as a method reference can be used as a Function, passed to
 * Stream.map, and given to CollectionUtils.collect, which applies it to each element.
 */
package org.apache.commons.collections4;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TransformerTest {

    @Test
    void servesAsAFunction() {
        Transformer<String, Integer> length = String::length;
        Function<String, Integer> function = length;
        assertEquals(3, function.apply("abc"));
        assertEquals(List.of(1, 2), List.of("a", "bb").stream().map(length).collect(Collectors.toList()));
        // collect returns a collection of the transformed values, here the length 2 of "xy".
        assertEquals(List.of(2), CollectionUtils.collect(List.of("xy"), length));
    }
}
