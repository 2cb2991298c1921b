/*
 * Holds an Android context in a mutable field and is passed to the app component.
 */
package app.config;

import android.content.Context;

public class ContextHolder {

  public Context context;

  public ContextHolder(Context context) {
    this.context = context;
  }

}
