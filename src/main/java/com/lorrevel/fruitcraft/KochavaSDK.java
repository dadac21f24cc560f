/*
 * Lua-callable bridge that reads the "operation" field of a table argument to start the
 * attribution tracker, send a named or purchase event, or read the device id or install
 * attribution. invoke returns how many values it pushed: one for the id, three for attribution,
 * zero otherwise. An exception in any branch is printed and the call yields no values.
 * fetchAttribution separately requests attribution and only logs when it arrives.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.kochava.tracker.Tracker;
import com.kochava.tracker.attribution.InstallAttributionApi;
import com.kochava.tracker.events.Event;
import com.kochava.tracker.events.EventType;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class KochavaSDK implements NamedJavaFunction
{
	CoronaActivity activity;
	protected static String kochavaUserId = "-";

	@Override
	public String getName()
	{
		return "kochavaSDK";
	}

	@Override
	public int invoke(LuaState L)
	{
		try
		{
			L.checkType(1, LuaType.TABLE);
			// Refreshed on every call; only the Init branch uses it, as the context handed to the
			// tracker.
			activity = CoronaEnvironment.getCoronaActivity();

			String operation = Toolbox.getLuaTableEntryValueFrom(L, 1, "operation");

			// The checks are separate ifs rather than else-if, but the names differ, so at most
			// one branch runs; an unknown name falls through to return 0.
			if (operation.equalsIgnoreCase("Init"))
			{
				String appGUID = Toolbox.getLuaTableEntryValueFrom(L, 1, "appGUID");
				Tracker.getInstance().startWithAppGuid(activity, appGUID);
			}

			if (operation.equalsIgnoreCase("NewEvent"))
			{
				String eventName = Toolbox.getLuaTableEntryValueFrom(L, 1, "eventName");
				Event.buildWithEventName(eventName).send();
			}

			if (operation.equalsIgnoreCase("NewRevenue"))
			{
				String eventName = Toolbox.getLuaTableEntryValueFrom(L, 1, "packName");
				// A value like "4.99" becomes 4.99; a non-numeric string throws
				// NumberFormatException, which the outer catch prints, so no purchase event is
				// sent.
				double eventRevenue = Double.parseDouble(Toolbox.getLuaTableEntryValueFrom(L, 1, "revenue"));
				Event.buildWithEventType(EventType.PURCHASE).setName(eventName).setPrice(eventRevenue).send();
			}

			if (operation.equalsIgnoreCase("GetKochavaUserId"))
			{
				L.pushString(Tracker.getInstance().getDeviceId());
				return 1;
			}

			if (operation.equalsIgnoreCase("GetKochavaAttribution"))
			{
				InstallAttributionApi installAttr = Tracker.getInstance().getInstallAttribution();
				Log.i("Corona", "Kochava attribution retrieved? " + installAttr.isRetrieved());
				boolean isAttributed = false;
				String campaign = "", tracker = "";
				// Until retrieval completes, this starts an asynchronous request whose listener
				// only logs, and the call returns false with two empty strings, so Lua has to ask
				// again later.
				if (installAttr.isRetrieved() == false)
				{
					// Not retrieved yet: request it and return the defaults for now
					Tracker.getInstance().retrieveInstallAttribution((InstallAttributionApi installAttrReceived) -> {
						Log.i("Corona", "Kochava attribution received: " + installAttrReceived.getRaw());
					});
				}
				else
				{
					isAttributed = installAttr.isAttributed();
					Log.i("Corona", "Kochava is attributed? " + installAttr.isAttributed());
					JSONObject installData = installAttr.getRaw();
					// Campaign comes from network_key when present, else network; with neither key
					// both strings stay empty even when attributed.
					if (installData.has("network_key") || installData.has("network"))
					{
						try
						{
							if (installData.has("network_key"))
								campaign = installData.getString("network_key");
							else
								campaign = installData.getString("network");
							// If "tracker" is missing, getString throws after campaign is set,
							// giving for example true, "abc", "".
							tracker = installData.getString("tracker");
							Log.i("Corona", "Kochava attribution details network: "+campaign+" tracker: "+tracker);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				}

				L.pushBoolean(isAttributed);
				L.pushString(campaign);
				L.pushString(tracker);

				return 3;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	public static void fetchAttribution()
	{
		Tracker.getInstance().retrieveInstallAttribution((InstallAttributionApi installAttr) -> {
			Log.i("Corona", "Kochava attribution received (initial fetch).");
		});
	}
}
