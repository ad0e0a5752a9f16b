/*
 * Marker type for banner callbacks, adding nothing to AdInterfaceEvents.
 */
package com.se.triad.managers.admob;

import com.se.triad.AdInterfaceEvents;

public interface AdMobBannerEvents extends AdInterfaceEvents {}
