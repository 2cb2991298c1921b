/*
 * Holder pairing an Android Context with the printer repository, both in public, mutable fields.
 */
package app.util2;

import android.content.Context;

import app.repository3.PrinterRepository;

public class ServiceContext {

    public Context context;
    public PrinterRepository config;
    public ServiceContext(Context context, PrinterRepository config) {
        this.context = context;
        this.config = config;
    }
}
