/*
 * A javax.inject Provider whose get builds a new NetworkReceiver on each call, so callers share no
 * listener list or network flag.
 */
package app.net;

import javax.inject.Provider;

public final class NetworkReceiverProvider implements Provider {

    public static final class InstanceHolder {
        public static final NetworkReceiverProvider INSTANCE = new NetworkReceiverProvider();
    }

    public NetworkReceiverProvider() {
    }

    @Override
    public Object get() {
        return new NetworkReceiver();
    }
}
