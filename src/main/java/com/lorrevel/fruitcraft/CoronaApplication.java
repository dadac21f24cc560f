/*
 * Sets up the app's native bridge to Lua and the SDKs it relies on, through one runtime listener
 * registered when the application is created. Once main.lua has run, onLoaded starts Firebase and
 * the Metrix listener, then publishes every native function in a Lua table named "todNative".
 * onStarted installs the Tapsell crash guard and starts Chartboost, OneSignal and Kochava
 * attribution, and onResumed installs the guard again. The Chartboost delegate links ad events to
 * the Lua callback classes, with the cache event capped by the counters in this class.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.firebase.FirebaseApp;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.onesignal.OneSignal;

import ir.tapsell.mediation.Tapsell;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoronaApplication extends MultiDexApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Add a global event listener that will be called by all Corona activities.
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
	}

	/**
	 * maxAdCount is the upper limit on cache events passed to Lua, and totalCachedAdsCount counts
	 * every rewarded-video cache event. Both fields are public and live on the application object.
	 */
	public int maxAdCount = 1;
	public int totalCachedAdsCount = 0;

    // This listener will be notified when Corona activities are created and destroyed.
    private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {

		/**
		 * Maps Chartboost rewarded-video events to Lua: a cached video can report 1 through the
		 * cache callback, a completed video reports 1 and a dismissed one reports 0 through the
		 * show callback. Load failures, closes and initialization only call the base methods.
		 */
		public ChartboostDelegate cbDelegate = new ChartboostDelegate(){
	        @Override 
	        public void didCacheRewardedVideo(String location){
	            super.didCacheRewardedVideo(location);
				CoronaApplication.this.totalCachedAdsCount ++;
				// The count is raised before the check, so with maxAdCount 1 the first cache gives
				// 1 <= 1 and is reported, while a second gives 2 and is skipped.
				if (CoronaApplication.this.totalCachedAdsCount <= CoronaApplication.this.maxAdCount) {
					ChartboostCacheAdCallback.call(1);
				}
	        }
	 
	        @Override
	        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error){
	            super.didFailToLoadRewardedVideo(location, error);
	        }
	 
	        @Override 
	        public void didCompleteRewardedVideo(String location, int reward){
	            super.didCompleteRewardedVideo(location, reward);
				// A dismissal also reaches Lua, as 0, so Lua can tell a finished video from one
				// that was closed early.
				ChartboostShowAdCallback.call(1);
	        }
	 
			@Override
			public void didDismissRewardedVideo(String location){
				super.didDismissRewardedVideo(location);
				ChartboostShowAdCallback.call(0);
			}

			@Override
			public void didCloseRewardedVideo(String location){
				super.didCloseRewardedVideo(location);
			}

	        @Override 
	        public void didInitialize(){
	            super.didInitialize();
	        }
		};

		// Called just after the Corona runtime has executed the main.lua file.
		@Override
		public void onLoaded(CoronaRuntime runtime) {
            LuaState L = runtime.getLuaState();

			// Firebase is initialized here, after main.lua has run, with the activity's
			// application context.
			FirebaseApp.initializeApp(CoronaEnvironment.getCoronaActivity().getApplicationContext());
			MetrixSDK.initializeListener();

			// Each entry becomes a field of the Lua library under its getName value, so two
			// entries with the same name would leave only one of them reachable.
			NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
					new GetProductListWithPrice(),
					new PurchasePackageWithId(),
					new PurchaseCallback(),
					new GetProductListCallback(),
					new ConsumePurchase(),
					new ConsumePurchaseCallback(),
					new OnStart(),
					new OnPause(),
					new OnResume(),
					new OnExit(),
					new InitGPlus(),
					new GetUserInformationCallback(),
					new GoogleCancelCallback(),
					new CheckGPService(),
					new CafeBaazaarRatingActivity(),
					new CheckSubscriptionWithId(),
					new CheckSubscriptionCallback(),
					new SubscriptionCallback(),
					new UnityAdsDo(),
					new UnityAdsCallback(),
					new ChartboostCacheAd(),
					new ChartboostCacheAdCallback(),
					new ChartboostShowAd(),
					new ChartboostShowAdCallback(),
					new EmptyActivityShow(),
					new MetrixSDK(),
					new KochavaSDK(),
					new TenjingSDK(),
					new AppMetricaSDK(),
					new FirebaseSDK(),
					new CrispSDK(),
					new MelderelGameHub(),
					new MelderelGameHubCallback(),
					new AdiveryCallback(),
					new AdiveryConnector(),
					new TapsellCallback(),
					new TapsellConnector(),
					new OneSignalSetExternalId(),
					new DraveVikIsAvailable(),
					new DraveVikIsAvailableCallback(),
					new DraveVikShow(),
					new DraveVikShowCallback(),
					new DraveVikDownload(),
					new DraveVikDownloadCallback(),
					new CafeGameHub(),
					new CafeGameHubConnectCallback(),
					new CafeGameHubMatchCallback(),
					new InitCharkhoneh(),
					new UnityInitAd(),
					new UnityShowAd(),
					new UnityInitAdCallback(),
					new UnityShowAdCallback()

			};
			String libName = "todNative";
			// register leaves the library table on the stack, and the pop below removes it so the
			// Lua stack stays balanced.
			L.register(libName, luaFunctions);
            L.pop(1);
		}

		private boolean isRegisteredOnOneSignal(JSONObject jsonObject) throws JSONException
		{
			if(jsonObject != null)
			{
				JSONArray arr = jsonObject.names();

				for(int i = 0 ; i < arr.length(); i++)
				{
					if(arr.getString(i).equals("udid"))
					{
						return true;
					}
				}

			}

			return false;
		}

		@Override
		public void onStarted(CoronaRuntime runtime) {
			// Called just after the Corona runtime has started.
			try {
				// If registering the listener fails, the error is logged and startup goes on, and
				// the guard is still installed directly on the next line.
				Tapsell.setInitializationListener(TapsellCrashHandlerGuard::installWithRetries);
			} catch (Throwable error) {
				Log.e("Fruitcraft", "Could not register Tapsell initialization listener", error);
			}
			TapsellCrashHandlerGuard.installWithRetries();
			Chartboost.startWithAppId(CoronaEnvironment.getCoronaActivity().getApplicationContext(), "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
			Chartboost.setLoggingLevel(CBLogging.Level.ALL);
			// The delegate is set after Chartboost starts, so the cache and show callbacks above
			// begin reporting from this point on.
			Chartboost.setDelegate(cbDelegate);

			OneSignal.initWithContext(CoronaEnvironment.getCoronaActivity());
			OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
			KochavaSDK.fetchAttribution();
		}

		@Override
		public void onResumed(CoronaRuntime runtime) {
			// The guard is installed again each time the runtime resumes.
			TapsellCrashHandlerGuard.install();
		}
		
		@Override
		public void onSuspended(CoronaRuntime runtime) {
			// Called just before the Corona runtime goes into a suspended state.
		}
		
		@Override
		public void onExiting(CoronaRuntime runtime) {
			// Called just before the Corona runtime terminates.
		}
	}
}
