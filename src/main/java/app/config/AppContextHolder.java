/*
 * Wraps an Android context in a public, mutable field for building the app component.
 */
package app.config;

import android.content.Context;

public class AppContextHolder {

  public Context context;

  public AppContextHolder(Context context) {
    this.context = context;
  }

}
