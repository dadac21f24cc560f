/*
 * Exposes a Lua-callable function that reads an "operation" field from a table argument and drives
 * the Adivery SDK. "Initialize" configures the SDK with an appId and, the first time only,
 * registers a global listener. "PrepareInterstitialAd" and "PrepareRewardedAd" request ads for a
 * placement, and "ShowAd" shows one only if it has loaded. Listener events are forwarded as
 * strings to AdiveryCallback.call, which runs the Lua callback stored by adiverySetCallback.
 * Errors are printed and swallowed, and Lua gets no return values.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryListener;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class AdiveryConnector implements NamedJavaFunction
{
	CoronaActivity activity;
	private final String TAG = "Fruitcraft";

	/**
	 * Static, so the flag holds across instances and repeated Initialize calls. Without it, each
	 * Initialize would add another listener, and each ad event would reach Lua once per listener.
	 */
	static boolean adiveryListenerConfigured = false;

	@Override
	public String getName()
	{
		return "adiveryConnector";
	}

	@Override
	public int invoke(LuaState L)
	{
		try
		{

			L.checkType(1, LuaType.TABLE);
			// Re-read on every call and kept in a field so the prepare calls below use the current
			// activity.
			activity = CoronaEnvironment.getCoronaActivity();
			String operation = Toolbox.getLuaTableEntryValueFrom(L, 1, "operation");

			// The operations are matched ignoring case, so "initialize" also works. They are
			// separate ifs rather than else-ifs, but the names differ, so at most one branch runs.
			if (operation.equalsIgnoreCase("Initialize"))
			{
				String appId = Toolbox.getLuaTableEntryValueFrom(L, 1, "appId");
				Log.i(TAG, "Adivery/Initialize called with appId " + appId);
				// The SDK is configured on every Initialize call; only the listener registration
				// below is guarded.
				Adivery.configure(activity.getApplication(), appId);

				if (adiveryListenerConfigured == false)
				{
					adiveryListenerConfigured = true;

					Log.d(TAG, "AdiveryCallbackNative/setup: Configuring Adivery Global Listener");
					Adivery.addGlobalListener(new AdiveryListener()
					{
						@Override
						public void onAppOpenAdLoaded(String placementId)
						{
							AdiveryCallback.call("onAppOpenAdLoaded", placementId, "");
						}

						@Override
						public void onInterstitialAdLoaded(String placementId)
						{
							AdiveryCallback.call("onInterstitialAdLoaded", placementId, "");
						}

						@Override
						public void onInterstitialAdShown(String placementId)
						{
							AdiveryCallback.call("onInterstitialAdShown", placementId, "");
						}

						@Override
						public void onInterstitialAdClicked(String placementId)
						{
							AdiveryCallback.call("onInterstitialAdClicked", placementId, "");
						}

						@Override
						public void onInterstitialAdClosed(String placementId)
						{
							AdiveryCallback.call("onInterstitialAdClosed", placementId, "");
						}

						@Override
						public void onRewardedAdLoaded(String placementId)
						{
							AdiveryCallback.call("onRewardedAdLoaded", placementId, "");
						}

						@Override
						public void onRewardedAdClosed(String placementId, boolean rewarded)
						{
							// AdiveryCallback takes only strings, so the rewarded flag becomes
							// "true" or "false" in the third argument.
							AdiveryCallback.call("onRewardedAdClosed", placementId, Boolean.toString(rewarded));
						}

						@Override
						public void onRewardedAdShown(String placementId)
						{
							AdiveryCallback.call("onRewardedAdShown", placementId, "");
						}

						@Override
						public void onRewardedAdClicked(String placementId)
						{
							AdiveryCallback.call("onRewardedAdClicked", placementId, "");
						}

						@Override
						public void log(String placementId, String message)
						{
							// SDK log messages are only written to logcat and never forwarded to
							// Lua.
							Log.i(TAG, "Adivery/Log: placement " + placementId + " log: " + message);
						}
					});
				}
			}

			if (operation.equalsIgnoreCase("PrepareInterstitialAd"))
			{
				String placementId = Toolbox.getLuaTableEntryValueFrom(L, 1, "placementId");
				Log.i(TAG, "Adivery/PrepareInterstitialAd: " + placementId);
				Adivery.prepareInterstitialAd(activity, placementId);
			}

			if (operation.equalsIgnoreCase("PrepareRewardedAd"))
			{
				String placementId = Toolbox.getLuaTableEntryValueFrom(L, 1, "placementId");
				Log.i(TAG, "Adivery/PrepareRewardedAd: " + placementId);
				Adivery.prepareRewardedAd(activity, placementId);
			}

			if (operation.equalsIgnoreCase("ShowAd"))
			{
				String placementId = Toolbox.getLuaTableEntryValueFrom(L, 1, "placementId");

				// If the ad has not loaded, nothing is shown and only a log line results, so Lua
				// receives no event for this call.
				if (Adivery.isLoaded(placementId))
				{
					Log.i(TAG, "Adivery/ShowAd: " + placementId);
					Adivery.showAd(placementId);
				}
				else
					Log.i(TAG, "Adivery/ShowAd: Called but no ad was loaded for placement " + placementId);

			}

		}
		catch (Exception e)
		{
			// This also catches the checkType failure when argument 1 is not a table, so Lua never
			// sees an error.
			e.printStackTrace();
		}
		return 0;
	}

}
