// Stand-in for the Tapjoy SDK (com.tapjoy), an ad network that is not rebuilt: an action a placement asks of the
// app. No content is ever shown here, so none is ever made.
package com.tapjoy;

public interface TJActionRequest {
}
