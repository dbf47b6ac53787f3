package com.torvito;

public final class R {
    private R() {
    }
}
