/*
 * Listener type for native ads that adds nothing to AdInterfaceEvents.
 */
package com.se.triad.managers.admob;

import com.se.triad.AdInterfaceEvents;

public interface AdMobNativeEvents extends AdInterfaceEvents {
}
