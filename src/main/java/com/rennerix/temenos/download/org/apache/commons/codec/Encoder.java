/*
 * General encoding contract, with failures reported through a checked EncoderException.
 */
package com.rennerix.temenos.download.org.apache.commons.codec;

import org.apache.commons.codec.EncoderException;

public interface Encoder {
    Object encode(Object source) throws EncoderException;
}
