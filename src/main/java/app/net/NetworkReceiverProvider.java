package app.net;

public final class NetworkReceiverProvider implements ba.a_2 {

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
