package executor;

public final class MainThreadHandlerProvider implements ba.a_2 {

    @Override
    public Object get() {
        // Every call returns a new handler. SingletonHolder shares only the provider.
        return new MainThreadHandler();
    }

    public static final class SingletonHolder {
        public static final MainThreadHandlerProvider INSTANCE = new MainThreadHandlerProvider();
    }

}
