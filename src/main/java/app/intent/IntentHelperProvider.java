/*
 * A javax.inject Provider that returns a new IntentHelper on every get; Holder keeps one shared
 * provider.
 */
package app.intent;

import javax.inject.Provider;

public final class IntentHelperProvider implements Provider {
    @Override
    public Object get() {
        return new IntentHelper();
    }

    public static final class Holder
    {
        public static final IntentHelperProvider INSTANCE = new IntentHelperProvider();
    }
}
