/*
 * Marker type for app-open ad callbacks, adding nothing to AdInterfaceEvents.
 */
package com.se.triad.managers.admob;

import com.se.triad.AdInterfaceEvents;

public interface AdMobAppOpenEvents extends AdInterfaceEvents {}
