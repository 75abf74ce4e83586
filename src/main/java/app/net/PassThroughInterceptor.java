package app.net;

import app.headset.util.Logger;
import ma.r_2;
import ma.y_2;

import qa.f;

public final class PassThroughInterceptor implements r_2 {
    /**
     * Forwards the chain's current request, unchanged, to the next step.
     */
    @Override
    public final y_2 a(f chain) {
        boolean debug = Logger.DEBUG;
        return chain.a(chain.e);
    }
}
