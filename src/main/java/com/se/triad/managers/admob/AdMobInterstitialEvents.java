package com.se.triad.managers.admob;

import com.se.triad.AdInterfaceEvents;

/**
 * Интерфейс событий рекламного класса AdMobInterstitial
 * Сюда можно добавить список событий, которые будут запускаться при разных событиях
 */
public interface AdMobInterstitialEvents extends AdInterfaceEvents {
}
