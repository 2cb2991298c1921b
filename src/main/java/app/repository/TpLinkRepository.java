/*
 * Keeps the list of TP-Link smart plugs taken from the server settings, along with each plug's on
 * or off state. update reads the settings, maps the plug entries to ToggleStates, carries over the
 * state of plugs already known by key, and publishes the list. It then requests each plug's status
 * one at a time and notifies again once every reply is in. A loading flag cleared during any
 * blocking call ends the run without further notifications.
 */
package app.repository;

import android.util.Log;

import com.dorberix.octoremote.entity.plugin.tplink.TPLinkCommand;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkResponse;
import com.dorberix.octoremote.entity.settings.SettingsEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Response;

import app.net.RequestState;

import app.model.ToggleState;

import app.mapper.TPLinkPlugMapper;

import app.repository.Repository;
import app.repository.RepositoryEvent;

public class TpLinkRepository extends Repository <Collection <ToggleState>>
{
	public final TPLinkPlugMapper parser;
	public ToggleState toggleState;

	public TpLinkRepository (RequestState connectionState)
	{
		super (connectionState);
		this.data = new ArrayList <> ();
		this.parser = new TPLinkPlugMapper ();
	}

	@Override
	public void update ()
	{
		final RepositoryEvent OnPlugListUpdated = RepositoryEvent.TP_LINK_PLUGS_LIST_UPDATED;
		if (this.api == null || this.loading)
			return;

		this.loading = true;

		try
		{
			this.call = this.api.getSettings ();

			Response response = this.call.execute ();

			if (!this.loading)
				return;

			if (this.isSuccessful (response) && response.body() != null && ((SettingsEntity) response.body()).plugins != null)
			{
				List <ToggleState> tplinkPlugs = this.parser.toPlugs (((SettingsEntity) response.body()).plugins.tplinksmartplug);

				// A null mapping result means the settings hold no TP-Link entry, so data becomes
				// null and observers still get the list event.
				if (tplinkPlugs == null)
				{
					this.data = tplinkPlugs;
					Log.d ("TPLinkRepository", "TPLink plugin not found");
					this.notifyObservers (OnPlugListUpdated);
					this.loading = false;
					return;
				}
				else
				{
					Log.i ("TPLinkRepository", "Smart plug list " + (tplinkPlugs.isEmpty () ?
							"is empty" : "updated with " + tplinkPlugs.size () + " plugs"));
				}

				// Skipped on a run that follows a missing plugin, because data is then null.
				if (this.data != null)
				{
					// keep the known state of plugs that are still listed
					ToggleState toggleState;

					for (ToggleState plug : tplinkPlugs)
					{
						// The lookup runs against the previous list, still held in data, so a plug
						// keyed k1 that was on (state 1) keeps 1 until its own status reply
						// arrives.
						toggleState = this.findPlugById (plug.key);
						if (toggleState != null)
							plug.state = toggleState.state;
					}
				}

				// The list is published before the status calls, so observers get it first and
				// receive TP_LINK_PLUG_STATE_UPDATED only after all replies.
				this.data = tplinkPlugs;
				this.notifyObservers (OnPlugListUpdated);

				for (ToggleState plug : this.data)
				{
					TPLinkCommand command = TPLinkCommand.status (plug);
					Response plugResponse = this.api.controlTplink (command).execute ();

					if (!this.loading)
						return;

					// A failed or empty status reply leaves that plug's carried-over state and
					// moves on to the next plug.
					if (this.isSuccessful (plugResponse) && plugResponse.body() != null)
					{
						plug.setState (((TPLinkResponse) plugResponse.body()).currentState);
						Log.d ("TPLinkRepository", "Updated smart plug state: " + plug.title + " is " + (plug.state == 0 ?
								"off" : (plug.state == 1 ? "on" : "unknown")));
					}
				}

				this.notifyObservers (RepositoryEvent.TP_LINK_PLUG_STATE_UPDATED);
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

	/**
	 * Linear search of the current data by key. A null id returns null, and the first plug with an
	 * equal key wins.
	 */
	public final ToggleState findPlugById (String plugId)
	{
		if (plugId == null)
			return null;

		for (ToggleState plug: this.data)
		{
			if (plugId.equals (plug.key))
				return plug;
		}

		return null;
	}
}
