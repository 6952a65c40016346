package com.renrinix.arsdk.arnetworkal;

public final class R
{
    
}
