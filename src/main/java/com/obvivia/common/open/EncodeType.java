/*
 * Lists three text encodings, HEX, URL and BASE64, as plain constants with no behaviour of their
 * own.
 */
package com.obvivia.common.open;

public enum EncodeType {
    HEX,
    URL,
    BASE64
}
