/*
 * Supplies a Gson that knows how to deserialize three types whose JSON shape varies. Each call to
 * get builds a new Gson and takes one deserializer from each factory. How often that happens
 * depends on the scope of whoever calls get.
 */
package app.json;

import com.dorberix.octoremote.entity.control.CustomControlEntityInput;
import com.dorberix.octoremote.entity.deserializer.CustomControlInputDeserializer_Factory;
import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.deserializer.WebSocketPluginDeserializer_Factory;
import com.dorberix.octoremote.entity.plugin.WebSocketPluginEntity;
import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.inject.Provider;

/**
 * Provider of the app's Gson: the plain Gson with the three deserializers for the polymorphic
 * parts of the server's JSON (custom-control inputs, profile custom boxes, websocket plugin
 * messages).
 */
public final class GsonProvider implements Provider<Gson> {
    public final AnimationStrategy module;
    public final CustomControlInputDeserializer_Factory customControlInputFactory;
    public final ProfileCustomBoxDeserializer_Factory profileCustomBoxFactory;
    public final WebSocketPluginDeserializer_Factory webSocketPluginFactory;

    public GsonProvider(AnimationStrategy module, CustomControlInputDeserializer_Factory customControlInputFactory,
            ProfileCustomBoxDeserializer_Factory profileCustomBoxFactory,
            WebSocketPluginDeserializer_Factory webSocketPluginFactory) {
        this.module = module;
        this.customControlInputFactory = customControlInputFactory;
        this.profileCustomBoxFactory = profileCustomBoxFactory;
        this.webSocketPluginFactory = webSocketPluginFactory;
    }

    @Override
    public Gson get() {
        // registerTypeAdapter binds each deserializer to exactly the class named, not to its
        // subclasses. Only fields declared as these three types use the custom code; all other
        // types use Gson's defaults.
        return new GsonBuilder()
                .registerTypeAdapter(CustomControlEntityInput.class, customControlInputFactory.get())
                .registerTypeAdapter(ProfileCustomBoxEntity.class, profileCustomBoxFactory.get())
                .registerTypeAdapter(WebSocketPluginEntity.class, webSocketPluginFactory.get())
                .create();
    }
}
