package app.component;

/**
 * Module slot of SubComponentImpl. The per-printer graph is built from its ClientConfig alone, so
 * PreferenceHelper hands in null here.
 */
public final class SubModule {
}
