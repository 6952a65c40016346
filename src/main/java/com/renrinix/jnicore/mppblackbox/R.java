package com.renrinix.jnicore.mppblackbox;

public final class R {
}
