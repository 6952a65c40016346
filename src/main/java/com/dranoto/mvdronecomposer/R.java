package com.dranoto.mvdronecomposer;

public final class R {
}
