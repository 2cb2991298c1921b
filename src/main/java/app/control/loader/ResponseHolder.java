/*
 * Mutable holder for one CustomCommandRepository reference, set by the constructor and replaceable
 * through the public field.
 */
package app.control.loader;

import app.repository3.CustomCommandRepository;

public class ResponseHolder {
    public CustomCommandRepository response;

    public ResponseHolder(CustomCommandRepository response) {
        this.response = response;
    }

}
