package app.net;

public final class RequestStateProvider implements ba.a_2 {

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
