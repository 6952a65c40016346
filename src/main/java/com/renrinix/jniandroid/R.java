package com.renrinix.jniandroid;

public final class R {
}
