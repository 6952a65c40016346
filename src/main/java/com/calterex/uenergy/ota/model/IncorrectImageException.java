/*
 * Checked exception carrying either the fixed message "IncorrectImageException" or one the caller
 * supplies.
 */
package com.calterex.uenergy.ota.model;

class IncorrectImageException extends Exception {
    private static final long serialVersionUID = 1L;

    public IncorrectImageException() {
        super("IncorrectImageException");
    }

    public IncorrectImageException(String message ) {
        super( message );
    }
}
