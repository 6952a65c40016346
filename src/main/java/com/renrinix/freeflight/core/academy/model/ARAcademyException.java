/*
 * Checked exception that carries an ARACADEMY_ERROR_ENUM status rather than a message. The status
 * comes from a constant, from a raw integer code, or defaults to the generic ARACADEMY_ERROR.
 */
package com.renrinix.freeflight.core.academy.model;

/**
 * Academy Exception
 */
public class ARAcademyException extends Exception
{
    private ARACADEMY_ERROR_ENUM error;

    public ARAcademyException()
    {
        this.error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR;
    }

    public ARAcademyException(ARACADEMY_ERROR_ENUM error)
    {
        this.error = error;
    }

    public ARAcademyException(int error)
    {
        // A code with no matching constant, such as 42, maps to
        // eARACADEMY_ERROR_UNKNOWN_ENUM_VALUE, never null.
        this.error = ARACADEMY_ERROR_ENUM.getFromValue(error);
    }

    public ARACADEMY_ERROR_ENUM getError()
    {
        return error;
    }

    public void setError(ARACADEMY_ERROR_ENUM error)
    {
        this.error = error;
    }
}
