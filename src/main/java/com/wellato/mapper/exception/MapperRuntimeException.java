package com.wellato.mapper.exception;

/**
 * Unchecked failure of a mapper node: an operation the node does not allow, or a value it could
 * not load.
 */
public class MapperRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MapperRuntimeException(String message) {
        super(message);
    }

    public MapperRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
