package app.repository;

import android.util.Log;

import com.dorberix.octoremote.entity.plugin.tplink.TPLinkCommand;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkResponse;
import com.dorberix.octoremote.entity.settings.SettingsEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jb.v_2;

import app.net.RequestState;

import app.model.ToggleState;

import app.mapper.TPLinkPlugMapper;

import repo.Repository;
import repo.RepositoryEvent;

/**
 * Holds the TP-Link smart plugs listed in the server settings, together with their on/off states.
 */
public class TpLinkRepository extends Repository <Collection <ToggleState>>
{
	public final TPLinkPlugMapper parser;
	public ToggleState toggleState;

	public TpLinkRepository (RequestState connectionState)
	{
		super (connectionState);
		this.value = new ArrayList <> ();
		this.parser = new TPLinkPlugMapper ();
	}

	@Override
	public void update ()
	{
		final RepositoryEvent OnPlugListUpdated = RepositoryEvent.TP_LINK_PLUGS_LIST_UPDATED;
		if (this.api == null || this.loading)
			return;

		// While this is set, a second update returns at once. If it is cleared during a blocking
		// call, the run stops early.
		this.loading = true;

		try
		{
			this.call = this.api.getSettings ();

			v_2 response = this.call.i ();

			if (!this.loading)
				return;

			if (this.isSuccess (response) && response.b != null && ((SettingsEntity) response.b).plugins != null)
			{
				List <ToggleState> tplinkPlugs = this.parser.toPlugs (((SettingsEntity) response.b).plugins.tplinksmartplug);

				// A null list means the plugin is not listed. value then becomes null, and the
				// merge step below checks for that.
				if (tplinkPlugs == null)
				{
					this.value = tplinkPlugs;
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

				// Carries the last known state over to plugs with the same key, so observers see
				// it before the status queries finish.
				if (this.value != null)
				{
					// keep the known state of plugs that are still listed
					ToggleState toggleState;

					for (ToggleState plug : tplinkPlugs)
					{
						toggleState = this.findPlugById (plug.key);
						if (toggleState != null)
							plug.state = toggleState.state;
					}
				}

				this.value = tplinkPlugs;
				// Observers first get the list, then a second event after every plug's state has
				// been queried one at a time.
				this.notifyObservers (OnPlugListUpdated);

				for (ToggleState plug : this.value)
				{
					TPLinkCommand command = TPLinkCommand.status (plug);
					v_2 plugResponse = this.api.controlTplink (command).i ();

					if (!this.loading)
						return;

					// A failed status reply leaves that plug's state unchanged. Only an
					// IOException ends the loop.
					if (this.isSuccess (plugResponse) && plugResponse.b != null)
					{
						plug.setState (((TPLinkResponse) plugResponse.b).currentState);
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

	public final ToggleState findPlugById (String plugId)
	{
		// A null id matches nothing, not even a plug whose key is null.
		if (plugId == null)
			return null;

		for (ToggleState plug: this.value)
		{
			if (plugId.equals (plug.key))
				return plug;
		}

		return null;
	}
}
