/*
 * Empty marker interface with no methods or constants.
 */
package com.ixtafen.hecate.api;

public interface AdMarker {
}
