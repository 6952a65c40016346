package com.renrinix.arsdk.lynx;

public final class R
{
}
