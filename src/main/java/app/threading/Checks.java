package app.threading;

/**
 * Module that App hands to AppComponentImpl for the shared TaskExecutor. AppContextModule builds
 * the executor from it.
 */
public final class Checks {
}
