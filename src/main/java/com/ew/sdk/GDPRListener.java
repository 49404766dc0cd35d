/*
 * Interface that restates ConsentListener's agree and disagree callbacks within this package.
 */
package com.ew.sdk;

import com.ew.sdk.plugin.ConsentListener;

public interface GDPRListener extends ConsentListener {

    @Override
    void agree();

    @Override
    void disagree();
}
