/*
 * Checks the app's three custom Gson deserializers, each taken from its generated factory and
 * bound to its type on one Gson. Custom control inputs turn numbers and numeric strings into
 * strings and ints, and drop a slider given as false. A printer profile's custom_box becomes
 * bounds for an object with all six keys, and null for false or an object missing z_max. A
 * websocket plugin message becomes a typed entity for the plugins the app watches, and null
 * otherwise.
 */
package com.dorberix.octoremote.entity.deserializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorberix.octoremote.entity.control.CustomControlEntityInput;
import com.dorberix.octoremote.entity.control.CustomControlsEntity;
import com.dorberix.octoremote.entity.plugin.WebSocketPluginEntity;
import com.dorberix.octoremote.entity.plugin.psucontrol.PSUControlWSEntity;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkResponse;
import com.dorberix.octoremote.entity.printer.PrinterProfilesEntity;
import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;
import com.dorberix.octoremote.entity.websocket.WebSocketEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.util.List;

/** The three deserializers, registered from their Dagger factories as the app's JSON binding does. */
public class DeserializersTest {
    /**
     * JUnit makes a fresh instance per test, so each test parses with its own Gson holding all
     * three adapters.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(CustomControlEntityInput.class, CustomControlInputDeserializer_Factory.create().get())
            .registerTypeAdapter(ProfileCustomBoxEntity.class, ProfileCustomBoxDeserializer_Factory.create().get())
            .registerTypeAdapter(WebSocketPluginEntity.class, WebSocketPluginDeserializer_Factory.create().get())
            .create();

    @Test
    public void customControlInputs() {
        // GET api/printer/command/custom
        String json = "{\"controls\":[{\"name\":\"Fan\",\"layout\":\"horizontal\",\"children\":["
                + "{\"name\":\"Enable Fan\",\"command\":\"M106 S%(speed)s\",\"input\":["
                + "{\"name\":\"Speed (0-255)\",\"parameter\":\"speed\",\"default\":255,"
                + "\"slider\":{\"min\":\"0\",\"max\":\"255\",\"step\":\"5\"}}]},"
                + "{\"name\":\"Set temp\",\"command\":\"M104 S%(temp)s\",\"input\":["
                + "{\"name\":\"Temp\",\"parameter\":\"temp\",\"default\":\"\",\"slider\":false},"
                + "{\"name\":\"No parameter\",\"default\":\"\",\"slider\":false}]}]}]}";
        // Both controls checked below are children of the first top-level control, "Fan".
        List<CustomControlsEntity.Control> children = gson.fromJson(json, CustomControlsEntity.class).controls.get(0).children;

        CustomControlEntityInput speed = children.get(0).input.get(0);
        assertEquals("speed", speed.parameter);
        // The default is the JSON number 255 and comes back as the string "255".
        assertEquals("255", speed.defaultValue);
        // The slider's min, max and step arrive as the strings "0", "255" and "5" and become the
        // ints 0, 255 and 5.
        assertEquals(0, speed.slider.min);
        assertEquals(255, speed.slider.max);
        assertEquals(5, speed.slider.step);

        // "slider": false drops only the slider; a missing key drops the whole input
        CustomControlEntityInput temp = children.get(1).input.get(0);
        assertEquals("Temp", temp.name);
        assertNull(temp.slider);
        // The second input of "Set temp" has no "parameter" key, so its slot in the list holds
        // null.
        assertNull(children.get(1).input.get(1));
    }

    @Test
    public void aCustomControlInputWithoutASliderKeepsItsParameter() {
        // an input with no "slider" key at all, as a plain text field is sent
        CustomControlEntityInput input = gson.fromJson("{\"name\":\"Message\",\"parameter\":\"msg\",\"default\":\"Hello\"}",
                CustomControlEntityInput.class);

        // Unlike an input missing its parameter, one missing its slider stays in place with its
        // parameter and default.
        assertEquals("msg", input.parameter);
        assertEquals("Hello", input.defaultValue);
        assertNull(input.slider);
    }

    @Test
    public void profileCustomBox() {
        // GET api/printerprofiles: custom_box is an object of bounds, or false
        String json = "{\"profiles\":{"
                + "\"_default\":{\"id\":\"_default\",\"name\":\"Default\",\"volume\":{\"formFactor\":\"rectangular\","
                + "\"origin\":\"lowerleft\",\"width\":200.0,\"depth\":200.0,\"height\":200.0,\"custom_box\":false}},"
                + "\"boxed\":{\"id\":\"boxed\",\"name\":\"Boxed\",\"volume\":{\"formFactor\":\"rectangular\","
                + "\"origin\":\"center\",\"width\":200.0,\"depth\":200.0,\"height\":200.0,\"custom_box\":"
                + "{\"x_min\":-110.5,\"x_max\":110.5,\"y_min\":-100.0,\"y_max\":100.0,\"z_min\":0.0,\"z_max\":190.0}}},"
                + "\"partial\":{\"id\":\"partial\",\"name\":\"Partial\",\"volume\":{\"formFactor\":\"rectangular\","
                + "\"custom_box\":{\"x_min\":0.0,\"x_max\":10.0,\"y_min\":0.0,\"y_max\":10.0,\"z_min\":0.0}}}}}";
        PrinterProfilesEntity entity = gson.fromJson(json, PrinterProfilesEntity.class);

        ProfileCustomBoxEntity box = entity.profiles.get("boxed").volume.customBox;
        // The bounds keep sign and fraction: x_min -110.5 gives xMin -110.5f, compared with no
        // tolerance.
        assertEquals(-110.5f, box.xMin, 0f);
        assertEquals(110.5f, box.xMax, 0f);
        assertEquals(-100f, box.yMin, 0f);
        assertEquals(100f, box.yMax, 0f);
        assertEquals(0f, box.zMin, 0f);
        assertEquals(190f, box.zMax, 0f);
        // custom_box false yields null, not an empty box.
        assertNull(entity.profiles.get("_default").volume.customBox);
        // The partial box lacks only z_max, and the whole box is null rather than partly filled.
        assertNull(entity.profiles.get("partial").volume.customBox);
    }

    @Test
    public void websocketPluginMessages() {
        WebSocketEntity psu = gson.fromJson("{\"plugin\":{\"plugin\":\"psucontrol\","
                + "\"data\":{\"isPSUOn\":true,\"hasGPIO\":false}}}", WebSocketEntity.class);
        // The plugin key picks the data type: "psucontrol" gives a PSUControlWSEntity.
        assertEquals(WebSocketPluginEntity.PLUGIN_PSU_CONTROL, psu.plugin.plugin);
        assertTrue(((PSUControlWSEntity) psu.plugin.data).isPSUOn);

        WebSocketEntity plug = gson.fromJson("{\"plugin\":{\"plugin\":\"tplinksmartplug\","
                + "\"data\":{\"currentState\":\"on\",\"ip\":\"plug-1\"}}}", WebSocketEntity.class);
        // "tplinksmartplug" gives a TPLinkResponse with currentState and ip read as strings.
        TPLinkResponse state = (TPLinkResponse) plug.plugin.data;
        assertEquals("on", state.currentState);
        assertEquals("plug-1", state.ip);

        // a plugin the app does not watch gives no entity
        WebSocketEntity other = gson.fromJson("{\"plugin\":{\"plugin\":\"displaylayerprogress\","
                + "\"data\":{\"currentLayer\":\"3\"}}}", WebSocketEntity.class);
        // For a plugin name the deserializer does not map, plugin itself is null, not just its
        // data.
        assertNull(other.plugin);
    }
}
