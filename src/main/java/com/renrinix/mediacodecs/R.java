package com.renrinix.mediacodecs;

public final class R {
}
