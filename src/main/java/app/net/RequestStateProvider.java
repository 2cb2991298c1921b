/*
 * A Provider whose get returns a new, empty RequestState on each call; InstanceHolder keeps one
 * shared provider.
 */
package app.net;

import javax.inject.Provider;

public final class RequestStateProvider implements Provider {

    public static final class InstanceHolder {
        public static final RequestStateProvider INSTANCE = new RequestStateProvider();
    }

    public RequestStateProvider() {
    }

    @Override
    public Object get() {
        return new RequestState();
    }
}
