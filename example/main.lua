-- The game's side of todNative: register the callbacks, then call the native functions.
print("Google Play services available: " .. tostring(todNative.checkGPService()))

todNative.getProductListCallback(function(products) print("products: " .. products) end)
todNative.getProductListWithPrice()

todNative.checkSubscriptionCallback(function(owned, receipt)
    print("VIP subscription owned: " .. tostring(owned) .. ", " .. tostring(receipt))
end)
todNative.checkSubscriptionWithId({ id = "com.lorrevel.fruitcraft.vipsub", bundleID = "com.lorrevel.fruitcraft" })

todNative.draveVikIsAvailableCallback(function(available) print("DraveVik video available: " .. tostring(available)) end)
todNative.draveVikIsAvailable()
