package com.zenrario.iphoto.common.fresco.view.subscaleview.decoder;

/**
 * Factory for creating decoder instances.
 *
 * @param <T> The type of decoder to create.
 */
public interface DecoderFactory<T> {
    /**
     * Create a new instance of the decoder class.
     *
     * @return A new instance of the decoder class.
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    T make() throws IllegalAccessException, InstantiationException;
}
