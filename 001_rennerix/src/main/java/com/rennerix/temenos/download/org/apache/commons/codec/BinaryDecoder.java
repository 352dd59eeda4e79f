package com.rennerix.temenos.download.org.apache.commons.codec;

/**
 * Decodes byte arrays and reports failures as DecoderException.
 */
public interface BinaryDecoder extends Decoder {
    byte[] decode(byte[] source) throws DecoderException;
}
