/*
 * Reads a plugin message from a web socket JSON object and uses the plugin string to choose the
 * type of its data payload. A missing plugin key, an unlisted plugin, or a NullPointerException
 * while reading gives null, so callers receive either a filled entity or null.
 */
package com.dorberix.octoremote.entity.deserializer;

import com.dorberix.octoremote.entity.plugin.WebSocketPluginEntity;
import com.dorberix.octoremote.entity.plugin.psucontrol.PSUControlWSEntity;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkResponse;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class WebSocketPluginDeserializer implements JsonDeserializer<WebSocketPluginEntity> {
    @Override
    public WebSocketPluginEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            JsonObject jsonObject = json.getAsJsonObject();
            WebSocketPluginEntity entity = new WebSocketPluginEntity();
            // The only plugins we're watching are tplinksmartplug and psucontrol
            if(jsonObject.get("plugin") == null) return null;
            entity.plugin = jsonObject.get("plugin").getAsString();
            if (entity.plugin == null) return null;
            switch (entity.plugin) {
                case "tplinksmartplug":
                    // A new Gson is built for each message, so adapters registered on any other
                    // Gson instance do not apply to data. A missing data key makes fromJson return
                    // null, which leaves data null.
                    entity.data = new Gson().fromJson(jsonObject.get("data"), TPLinkResponse.class);
                    break;
                case "psucontrol":
                    entity.data = new Gson().fromJson(jsonObject.get("data"), PSUControlWSEntity.class);
                    break;
                default:
                    // Any other plugin name drops the message instead of returning an entity with
                    // empty data.
                    return null;
            }
            return entity;
        } catch (NullPointerException ignored) { }
        return null;
    }
}
