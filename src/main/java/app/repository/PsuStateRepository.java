package app.repository;

import android.util.Log;

import com.dorberix.octoremote.entity.plugin.psucontrol.PSUControlCommandEntity;
import com.dorberix.octoremote.entity.plugin.psucontrol.PSUControlResponse;

import java.io.IOException;

import jb.v_2;

import app.net.OctoPrintApi;
import app.net.RequestState;

import app.settings.WidgetSettings;

import repo.Repository;

public class PsuStateRepository extends Repository <WidgetSettings> {

    public PsuStateRepository(RequestState connectionState)
    {
        super (connectionState);
        this.value = new WidgetSettings ();
    }

    /**
     * Switching the API cancels any running call and starts from a fresh value, so observers are
     * not left with the previous server's PSU state.
     */
    @Override
    public void setApi (OctoPrintApi api)
    {
        this.cancel ();
        this.value = null;
        this.api = api;
        this.value = new WidgetSettings ();
        this.notifyObservers ();
    }

    @Override
    public void update ()
    {
        if (this.api == null || this.loading)
            return;

        try
        {
            // Asks the PSU control plugin for its state.
            PSUControlCommandEntity command = PSUControlCommandEntity.getState ();
            this.call = this.api.controlPsu (command);

            v_2 response = this.call.i ();

            if (!this.loading)
                return;

            this.value = null;
            Log.d ("PSUStateRepository", String.format ("Getting PSU state, Response code %d, state is %s", response.a.m,
														response.b == null ? "null" : (((PSUControlResponse) response.b).isPSUOn ? "ON" : "OFF")));
            if (this.isSuccess (response) && response.b != null)
            {
                this.value.enabled = true;
                // mode 1 means the PSU reports on, 0 means off. enabled marks that the plugin
                // answered.
                this.value.mode = (byte)(((PSUControlResponse) response.b).isPSUOn ?  1 : 0);
                this.notifyObservers ();
            }
            else
            	this.notifyError ();
        }
        catch (IOException e)
        {
            this.error = e;
            this.notifyError ();
        }

        // The loading flag is cleared after both success and failure.
        this.loading = false;
    }
}
