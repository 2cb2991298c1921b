package app.component;

/**
 * Module slot of AppComponentImpl. Every binding of the application graph comes from the holders
 * and modules passed beside it, so App hands in null here.
 */
public final class AppModule {
}
