/*
 * Wraps an Android context in a single public, mutable field.
 */
package app.config;

import android.content.Context;

public class ContextBox {

  public Context context;

  public ContextBox(Context context) {
    this.context = context;
  }

}
