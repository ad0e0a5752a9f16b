package com.se.triad.managers.admob;

import com.se.triad.AdInterfaceEvents;

/**
 * Event interface for rewarded ads; it adds nothing to AdInterfaceEvents.
 */
public interface AdMobRewardedEvents extends AdInterfaceEvents {
}
