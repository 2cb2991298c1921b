package app.net;

import javax.inject.Provider;

public final class RequestStateProvider implements Provider {

    public static final class SingletonHolder {
        public static final RequestStateProvider instance = new RequestStateProvider();
    }

    public RequestStateProvider() {
    }

    @Override
    public Object get() {
        return new RequestState();
    }
}
