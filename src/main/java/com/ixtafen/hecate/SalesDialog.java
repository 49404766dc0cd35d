/*
 * Holder for the SaleType annotation only; the private constructor prevents instances, and SOURCE
 * retention means the annotation is checked at compile time and is absent at run time.
 */
package com.ixtafen.hecate;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The sale offer dialog's kinds: -1 none, 1 the special offer after a played game, 2 a holiday
 * sale from the "sale_hecate" online parameter.
 */
final class SalesDialog {

    private SalesDialog() {
    }

    @IntDef({-1, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    @interface SaleType {
    }
}
