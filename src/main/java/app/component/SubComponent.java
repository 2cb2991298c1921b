/*
 * Declares accessors returning a Printer and an OctoPrintApi.
 */
package app.component;

import model.Printer;
import app.net.OctoPrintApi;

public interface SubComponent {
    Printer getMediaCache();
    OctoPrintApi getMacroStore();
}
