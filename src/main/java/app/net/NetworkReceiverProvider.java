package app.net;

import javax.inject.Provider;

public final class NetworkReceiverProvider implements Provider {

    public static final class SingletonHolder {
        public static final NetworkReceiverProvider instance = new NetworkReceiverProvider();
    }

    public NetworkReceiverProvider() {
    }

    @Override
    public Object get() {
        return new NetworkReceiver();
    }
}
