package com.renrinix.arsdk.frameinfo;

public final class R
{
}
