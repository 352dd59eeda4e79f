/*
 * Decoder variant that takes a string and returns a decoded string.
 */
package com.rennerix.temenos.download.org.apache.commons.codec;

import org.apache.commons.codec.DecoderException;

public interface StringDecoder extends Decoder {
    String decode(String source) throws DecoderException;
}
