package app.component;

/**
 * Module slot of ComponentImpl. The screen graph is built from its ContextBox and the
 * AppComponent, so PreferenceHelper hands in null here.
 */
public final class Module {
}
