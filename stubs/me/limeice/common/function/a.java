// Replacement for a helper of an unpublished library (me.limeice.common.function, its names
// shortened by a build tool): do__2 closes each given stream that is not null, quietly.
package me.limeice.common.function;

import java.io.Closeable;
import java.io.IOException;

public final class a {
    private a() { }

    public static void do__2(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (IOException ignored) {
                // a failed close leaves nothing to do
            }
        }
    }
}
