/*
 * Encoder variant that turns a byte array into another byte array.
 */
package com.rennerix.temenos.download.org.apache.commons.codec;

import org.apache.commons.codec.EncoderException;

public interface BinaryEncoder extends Encoder {
    byte[] encode(byte[] source) throws EncoderException;
}
