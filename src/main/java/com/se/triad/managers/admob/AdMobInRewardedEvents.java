package com.se.triad.managers.admob;

/**
 * Интерфейс событий рекламного класса AdMobInRewardedManager
 * Здесь можно расширить список функций, которые будут запускаться при разных событиях
 */
public interface AdMobInRewardedEvents extends  AdMobRewardedEvents{
}
