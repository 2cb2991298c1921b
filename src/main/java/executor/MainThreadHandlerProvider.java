/*
 * Supplies MainThreadHandler objects through javax.inject's Provider; each get call builds a new
 * one, and InstanceHolder keeps one shared provider.
 */
package executor;

import javax.inject.Provider;

public final class MainThreadHandlerProvider implements Provider {

    @Override
    public Object get() {
        return new MainThreadHandler();
    }

    public static final class InstanceHolder {
        public static final MainThreadHandlerProvider INSTANCE = new MainThreadHandlerProvider();
    }

}
