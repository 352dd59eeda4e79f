/*
 * General decoding contract, with failures reported through a checked DecoderException.
 */
package com.rennerix.temenos.download.org.apache.commons.codec;

import org.apache.commons.codec.DecoderException;

public interface Decoder {
    Object decode(Object source) throws DecoderException;
}
