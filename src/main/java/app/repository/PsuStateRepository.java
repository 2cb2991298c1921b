/*
 * Asks the power supply plugin for its state through controlPsu and stores the answer as a
 * WidgetSettings whose mode is 1 for on and 0 for off, with enabled set once a state was read.
 * setApi cancels any running call, swaps the API and resets the data before it notifies observers,
 * so they see a fresh settings object. update does nothing while a load runs or no API is set, and
 * loading also serves as the cancel signal checked after the call returns.
 */
package app.repository;

import android.util.Log;

import com.dorberix.octoremote.entity.plugin.psucontrol.PSUControlCommandEntity;
import com.dorberix.octoremote.entity.plugin.psucontrol.PSUControlResponse;

import java.io.IOException;

import retrofit2.Response;

import app.net.OctoPrintApi;
import app.net.RequestState;

import app.settings.WidgetSettings;

import app.repository.Repository;

public class PsuStateRepository extends Repository <WidgetSettings> {

    public PsuStateRepository(RequestState connectionState)
    {
        super (connectionState);
        this.data = new WidgetSettings ();
    }

    @Override
    public void setApi (OctoPrintApi api)
    {
        this.cancel ();
        this.data = null;
        this.api = api;
        this.data = new WidgetSettings ();
        this.notifyObservers ();
    }

    @Override
    public void update ()
    {
        if (this.api == null || this.loading)
            return;

        this.loading = true;
        try
        {
            PSUControlCommandEntity command = PSUControlCommandEntity.getState ();
            this.call = this.api.controlPsu (command);

            Response response = this.call.execute ();

            // A cleared loading flag means the call was cancelled while it blocked, so the
            // response is dropped without notifying anyone.
            if (!this.loading)
                return;

            // The data is replaced before the status check, so a failed read leaves a fresh
            // WidgetSettings rather than the last known state.
            this.data = new WidgetSettings ();
            Log.d ("PSUStateRepository", String.format ("Getting PSU state, Response code %d, state is %s", response.code(),
														response.body() == null ? "null" : (((PSUControlResponse) response.body()).isPSUOn ? "ON" : "OFF")));
            if (this.isSuccessful (response) && response.body() != null)
            {
                this.data.enabled = true;
                this.data.mode = (byte)(((PSUControlResponse) response.body()).isPSUOn ?  1 : 0);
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

        this.loading = false;
    }
}
