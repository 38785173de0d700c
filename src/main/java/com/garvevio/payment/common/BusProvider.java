package com.garvevio.payment.common;

import com.squareup.otto.Bus;

/**
 * The one event bus the payment page's buttons post to.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getBus() {
        return BUS;
    }
}
