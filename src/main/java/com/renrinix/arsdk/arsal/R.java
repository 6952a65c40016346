package com.renrinix.arsdk.arsal;

public final class R
{
    
}
