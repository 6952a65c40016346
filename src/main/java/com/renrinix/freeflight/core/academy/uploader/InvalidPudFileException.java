/*
 * Package-private checked exception thrown by PudParser.parsePudFile; carries a message only.
 */
package com.renrinix.freeflight.core.academy.uploader;

class InvalidPudFileException extends Exception
{
    public InvalidPudFileException(String message)
    {
        super(message);
    }
}
