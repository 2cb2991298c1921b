package app.json;

/**
 * Module that App hands to AppComponentImpl for the app's Gson. GsonProvider builds the Gson
 * from it and the three deserializer factories.
 */
public final class AnimationStrategy {
}
