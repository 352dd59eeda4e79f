/*
 * Decoder variant that turns a byte array into another byte array.
 */
package com.rennerix.temenos.download.org.apache.commons.codec;

import org.apache.commons.codec.DecoderException;

public interface BinaryDecoder extends Decoder {
    byte[] decode(byte[] source) throws DecoderException;
}
