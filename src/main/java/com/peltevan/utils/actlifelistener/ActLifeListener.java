package com.peltevan.utils.actlifelistener;

/**
 * The lifecycle listener the SDK hands to its init; it is an ActListener.
 */
public interface ActLifeListener extends ActListener {
}
