/*
 * Encoder variant that takes a string and returns an encoded string.
 */
package com.rennerix.temenos.download.org.apache.commons.codec;

import org.apache.commons.codec.EncoderException;

public interface StringEncoder extends Encoder {
    String encode(String source) throws EncoderException;
}
