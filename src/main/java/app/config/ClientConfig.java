/*
 * Immutable pair of a printer and an Android context, read by the interceptor and HTTP client
 * providers.
 */
package app.config;

import android.content.Context;

import model.Printer;

public class ClientConfig {

  public final Printer service;
  public final Context context;

  public ClientConfig(Printer service, Context context) {
    this.service = service;
    this.context = context;
  }
}
