package com.ew.sdk.task.actuator3;

import com.ew.sdk.core.jsbridge.JsModule;

public class OfferModule implements JsModule {

    @Override
    public String getModuleName() {
        return "offer";
    }
}
