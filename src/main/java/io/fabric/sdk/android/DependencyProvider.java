/*
 * Declares a source of the kits something depends on.
 */
package io.fabric.sdk.android;

import java.util.Collection;

public interface DependencyProvider {
    Collection<? extends Kit> getDependencies();
}
