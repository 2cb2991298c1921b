/*
 * Pairs a type string with an untyped payload object of any shape.
 */
package com.dorberix.octoremote.entity.websocket;

public class EventEntity {

    public String type;
    public Object payload;

}
