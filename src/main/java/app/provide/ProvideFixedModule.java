/*
 * Builds one of seven objects each time get is called, chosen by the id fixed at construction. The
 * values of the two providers are passed as constructor arguments in that order. Nothing is cached
 * here, so every call makes a new instance and calls get once on each provider.
 */
package app.provide;

import android.content.Context;

import javax.inject.Provider;

import app.db.AppDaoSession;
import app.mapper.TemperatureChartMapper;
import app.mapper.TimelapseMapper;
import app.net.RequestState;
import app.repository.ThumbnailRepository;
import app.repository2.TemperatureRepository;
import app.repository2.TimelapseRepository;
import app.repository3.LocalFileRepository;
import app.repository3.PrinterRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import mjpeg.DrawMjpegStream;
import util.AppUpgradeHelper;

/**
 * Provider of the bindings built from two other bindings. The id picks the product, so each id
 * must stay paired with providers of the types its case reads.
 */
public final class ProvideFixedModule implements Provider {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final int id;

    public ProvideFixedModule(Provider firstProvider, Provider secondProvider, int id) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.id = id;
    }

    @Override
    public Object get() {
        // Any id outside 1 to 6, including 0 or a negative number, falls to the default branch;
        // for example id 7 and id -1 both yield an AppUpgradeHelper.
        switch (id) {
            case 1:
                // The casts run only when get is called, so a provider of the wrong type fails
                // here with ClassCastException rather than at construction.
                return new DrawMjpegStream((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get());
            case 2:
                return new ThumbnailRepository((AppDaoSession) firstProvider.get(), (Context) secondProvider.get());
            case 3:
                return new TimelapseRepository((RequestState) firstProvider.get(), (TimelapseMapper) secondProvider.get());
            case 4:
                return new TemperatureRepository((RequestState) firstProvider.get(), (TemperatureChartMapper) secondProvider.get());
            case 5:
                return new LocalFileRepository((AppDaoSession) firstProvider.get(), (Context) secondProvider.get());
            case 6:
                return new PrinterRepository((AppDaoSession) firstProvider.get(), (Context) secondProvider.get());
            default:
                // The order is reversed here: the Context comes from the first provider, while in
                // cases 2, 5 and 6 it comes from the second.
                return new AppUpgradeHelper((Context) firstProvider.get(), (PrinterRepository) secondProvider.get());
        }
    }
}
