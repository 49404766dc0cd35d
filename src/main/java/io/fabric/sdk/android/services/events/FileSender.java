/*
 * Declares sending a list of files with a success result.
 */
package io.fabric.sdk.android.services.events;

import java.io.File;
import java.util.List;

public interface FileSender {
    boolean send(List<File> files);
}
