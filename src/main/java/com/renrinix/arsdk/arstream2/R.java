package com.renrinix.arsdk.arstream2;

public final class R
{
    
}
