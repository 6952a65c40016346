package com.renrinix.arsdk.arnetwork;

public final class R
{
	
}
