package com.renrinix.mux;

public final class R {
}
