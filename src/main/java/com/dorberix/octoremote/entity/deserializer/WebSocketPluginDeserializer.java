package com.dorberix.octoremote.entity.deserializer;

import com.dorberix.octoremote.entity.plugin.WebSocketPluginEntity;
import com.dorberix.octoremote.entity.plugin.psucontrol.PSUControlWSEntity;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkResponse;

import f6.j_2;
import f6.n_2;
import f6.o_2;
import f6.p_2;
import f6.s_2;

import java.lang.reflect.Type;

public class WebSocketPluginDeserializer implements o_2<WebSocketPluginEntity> {
    @Override
    public WebSocketPluginEntity deserialize(p_2 json, Type typeOfT, n_2 context) {
        try {
            s_2 jsonObject = json.k();
            WebSocketPluginEntity entity = new WebSocketPluginEntity();
            // The only plugins we're watching are tplinksmartplug and psucontrol
            if(jsonObject.p("plugin") == null) return null;
            entity.plugin = jsonObject.p("plugin").o();
            // A present key can still yield a null value. The switch below would throw on null, so
            // it is checked first.
            if (entity.plugin == null) return null;
            switch (entity.plugin) {
                case "tplinksmartplug":
                    // The type of data depends on the plugin name, so callers must check plugin
                    // before casting.
                    entity.data = new j_2().b(jsonObject.p("data"), TPLinkResponse.class);
                    break;
                case "psucontrol":
                    entity.data = new j_2().b(jsonObject.p("data"), PSUControlWSEntity.class);
                    break;
                // Any other plugin gives null, not an entity with empty data.
                default:
                    return null;
            }
            return entity;
        } catch (NullPointerException ignored) { }
        return null;
    }
}
