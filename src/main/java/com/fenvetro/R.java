package com.fenvetro;

public final class R {
    private R() {
    }
}
