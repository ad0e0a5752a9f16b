package com.se.triad;

/**
 * Ресурсы приложения.
 */
public final class R {

    private R() {}
}
