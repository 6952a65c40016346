package com.renrinix.controller.stream;

/**
 * Base class for user-provided custom frame metadata.
 *
 * Extend this class to add your own metadata properties.
 */
public class UserMetadata
{
}
