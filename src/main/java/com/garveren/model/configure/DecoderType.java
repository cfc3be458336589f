/*
 * Holds one mutable decoder choice in a public field that starts at HARD_DECODER.
 */
package com.garveren.model.configure;

public class DecoderType {
    public enum Decoder {
        HARD_DECODER,
        VLC;
    }

    public Decoder _decoder = Decoder.HARD_DECODER;
}
