/*
 * Builds a NavDrawerPresenter on demand from ten raw providers. Each provider is resolved and cast
 * to the type the presenter's constructor takes in that position. Because the types are raw, the
 * compiler does not check that each provider yields the right object. A mismatch shows up only
 * when get runs.
 */
package app.net;

import javax.inject.Provider;

import app.loader2.ListLoader;
import app.loader2.SystemCommandSender;
import app.task.SessionListLoader;
import app.task.SessionLookupTask;
import app.tplink.plug.PlugListLoader;
import app.tplink.plug.SendTPLinkCommandTask;
import app.tplink.plug.TPLinkStateUpdater;
import presenter.NavDrawerPresenter;
import psu.PsuCommandLoader;
import psu.PsuStateLoader;
import psu.PsuToggleLoader;

/**
 * Provider of the navigation drawer's presenter (id 1), built from the ten providers read in
 * constructor order.
 */
public final class PageSourceModule implements Provider {
    public final Provider printersProvider;
    public final Provider printerLookupProvider;
    public final Provider systemCommandsProvider;
    public final Provider systemCommandSenderProvider;
    public final Provider psuStateProvider;
    public final Provider psuToggleProvider;
    public final Provider psuCommandProvider;
    public final Provider plugListProvider;
    public final Provider plugStateProvider;
    public final Provider plugCommandProvider;
    public final int id;

    /**
     * Arguments must come in the same order as the presenter's parameters, since each slot is cast
     * to one fixed type in get.
     */
    public PageSourceModule(Provider printersProvider, Provider printerLookupProvider, Provider systemCommandsProvider,
            Provider systemCommandSenderProvider, Provider psuStateProvider, Provider psuToggleProvider,
            Provider psuCommandProvider, Provider plugListProvider, Provider plugStateProvider,
            Provider plugCommandProvider, int id) {
        this.printersProvider = printersProvider;
        this.printerLookupProvider = printerLookupProvider;
        this.systemCommandsProvider = systemCommandsProvider;
        this.systemCommandSenderProvider = systemCommandSenderProvider;
        this.psuStateProvider = psuStateProvider;
        this.psuToggleProvider = psuToggleProvider;
        this.psuCommandProvider = psuCommandProvider;
        this.plugListProvider = plugListProvider;
        this.plugStateProvider = plugStateProvider;
        this.plugCommandProvider = plugCommandProvider;
        this.id = id;
    }

    @Override
    public Object get() {
        // Every call asks each provider anew, so whether the presenter shares its loaders with
        // other objects depends on those providers' scopes. A provider in the wrong slot fails
        // here with ClassCastException.
        return new NavDrawerPresenter((SessionListLoader) printersProvider.get(), (SessionLookupTask) printerLookupProvider.get(),
                (ListLoader) systemCommandsProvider.get(), (SystemCommandSender) systemCommandSenderProvider.get(),
                (PsuStateLoader) psuStateProvider.get(), (PsuToggleLoader) psuToggleProvider.get(),
                (PsuCommandLoader) psuCommandProvider.get(), (PlugListLoader) plugListProvider.get(),
                (TPLinkStateUpdater) plugStateProvider.get(), (SendTPLinkCommandTask) plugCommandProvider.get());
    }
}
