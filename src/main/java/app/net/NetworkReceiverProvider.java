package app.net;

<<<<<<< HEAD
import javax.inject.Provider;
||||||| ea67aee
public final class NetworkReceiverProvider implements ba.a_2 {
=======
import javax.inject.Provider;

public final class NetworkReceiverProvider implements Provider {
>>>>>>> framework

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
