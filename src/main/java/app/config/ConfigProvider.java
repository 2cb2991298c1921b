/*
 * Supplies an object chosen by kind: an authentication interceptor built from the configured
 * printer, or the printer itself.
 */
package app.config;

import javax.inject.Provider;
import app.net.AuthInterceptor;
import model.Printer;

public final class ConfigProvider implements Provider {

  public final ClientConfig config;
  public final int kind;

  public ConfigProvider(ClientConfig config, int kind) {
    this.config = config;
    this.kind = kind;
  }

  @Override
  public Object get() {
    switch (kind) {
      // With no printer this gives null. User name and password are passed only when the printer
      // has authentication switched on. Otherwise the interceptor gets just the API key.
      case 0:
        Printer printer = config.service;
        if (printer == null) return null;
        else if (printer.useAuthentication)
          return new AuthInterceptor(printer.apiKey, printer.userName, printer.password);
        else return new AuthInterceptor(printer.apiKey);
      default:
        return config.service;
    }
  }
}
