/*
 * Exposes the Tapsell mediation SDK to Lua as tapsellConnector, taking one table whose operation
 * field selects the work. Initialize only registers a completion listener, PrepareRewardedAd
 * requests a rewarded ad, and ShowAd shows one. Outcomes are reported asynchronously through
 * TapsellCallback rather than returned. The static lastRewardedZoneId carries the placement from a
 * prepare to the following show, and both SDK calls run on the UI thread after
 * TapsellCrashHandlerGuard is installed.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import ir.tapsell.mediation.Tapsell;
import ir.tapsell.mediation.ad.AdStateListener;
import ir.tapsell.mediation.ad.request.RequestResultListener;
import ir.tapsell.mediation.ad.show.AdShowCompletionState;

// Tapsell mediation SDK (ir.tapsell.mediation) connector.
//
// The host app does not initialize the SDK explicitly; the SDK's
// initialization listener is forwarded to Lua as "onInitializeSuccess".
public class TapsellConnector implements NamedJavaFunction {
	private static final String TAG = "Fruitcraft";

	CoronaActivity activity;

	// Set in PrepareRewardedAd, consumed in ShowAd: the show-side Lua table has
	// no placementId, but callbacks need one.
	private static String lastRewardedZoneId = "";

	@Override
	public String getName() {
		return "tapsellConnector";
	}

	@Override
	public int invoke(LuaState L) {
		try {
			// A non-table argument, like any other exception in this method, lands in the final
			// catch, so Lua gets no values and no callback.
			L.checkType(1, LuaType.TABLE);
			activity = CoronaEnvironment.getCoronaActivity();

			String operation = Toolbox.getLuaTableEntryValueFrom(L, 1, "operation");

			// The checks are separate ifs rather than else-ifs, but one operation string can match
			// at most one of them.
			if (operation.equalsIgnoreCase("Initialize")) {
                Log.i(TAG, "Tapsell/Initialize called (mediation SDK auto-initializes from manifest)");
                // On completion the listener grants consent when an activity exists, installs the
                // crash guard with retries, and only then reports onInitializeSuccess with Tapsell
                // as the placement.
                Tapsell.setInitializationListener(() -> {
                    Log.d(TAG, "Tapsell/onInitializationComplete");
                    // Grant user consent so ads can be served.
                    CoronaActivity a = CoronaEnvironment.getCoronaActivity();
                    if (a != null) {
                        Tapsell.setUserConsent(a, true);
                    }
                    TapsellCrashHandlerGuard.installWithRetries();
                    TapsellCallback.call("onInitializeSuccess", "Tapsell", "");
                });
			}

			if (operation.equalsIgnoreCase("PrepareRewardedAd")) {
				final String placementId = Toolbox.getLuaTableEntryValueFrom(L, 1, "placementId");
				Log.i(TAG, "Tapsell/PrepareRewardedAd: " + placementId);
				// Recorded before the request, so even a failed prepare changes the zone the next
				// ShowAd reports; after two prepares, the later one wins.
				lastRewardedZoneId = placementId;
				final CoronaActivity prepareActivity = activity;

				if (prepareActivity == null) {
					Log.e(TAG, "TapsellConnector: cannot request ad, activity is null");
					TapsellCallback.call("onPrepareError", placementId, "activity is null");
				} else {
					TapsellCrashHandlerGuard.installOnMainThread();
					// onSuccess reports the SDK response string as the param, and ShowAd later
					// reads the response id from the preparedResponseId field.
					prepareActivity.runOnUiThread(() -> Tapsell.requestRewardedAd(
							placementId,
							new RequestResultListener() {
								@Override
								public void onSuccess(String response) {
									// Reported with the zone id as the placement.
									TapsellCallback.call("onRewardedVideoResponse", placementId, response);
								}

								@Override
								public void onFailure(String error) {
									TapsellCallback.call("onPrepareError", placementId, error);
								}
							}
					));
				}
			}
			
			if (operation.equalsIgnoreCase("ShowAd")) {
				final String responseId = Toolbox.getLuaTableEntryValueFrom(L, 1, "preparedResponseId");
				final String adType = Toolbox.getLuaTableEntryValueFrom(L, 1, "type");

				if (adType.equalsIgnoreCase("Rewarded")) {
					// Captured at this point, so events for this show keep the zone even if
					// another prepare runs meanwhile.
					final String zoneId = lastRewardedZoneId;
					final CoronaActivity showActivity = activity;
					if (showActivity == null) {
						Log.e(TAG, "TapsellConnector: cannot show ad, activity is null");
						// Show errors, both here and in onAdFailed, report adType rather than the
						// zone as the placement.
						TapsellCallback.call("onShowError", adType, "activity is null");
					} else {
						TapsellCrashHandlerGuard.installOnMainThread();
						showActivity.runOnUiThread(() -> Tapsell.showRewardedAd(
								responseId,
								showActivity,
								new AdStateListener.Rewarded() {
									@Override
									public void onAdImpression() {
										TapsellCallback.call("onOpened", zoneId, responseId);
									}

									@Override
									public void onAdClicked() {
										// Clicks are only logged; Lua receives no event for them.
										Log.d(TAG, "Tapsell/onAdClicked");
									}

									@Override
									public void onAdClosed(AdShowCompletionState state) {
										TapsellCallback.call("onClosed", zoneId, responseId);
									}

									@Override
									public void onRewarded() {
										TapsellCallback.call("onRewarded", zoneId, responseId);
									}

									@Override
									public void onAdFailed(String errorMessage) {
										TapsellCallback.call("onShowError", adType, errorMessage);
									}
								}
						));
					}
				} else {
					// Other ad types produce only this log line and no callback to Lua.
					Log.e(TAG, "TapsellConnector: Unsupported ad type " + adType + " (only Rewarded is implemented)");
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}

}
