package testutil

import com.galrotix.login.FoodApplication
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import org.robolectric.TestLifecycleApplication
import studios.codelight.smartloginlibrary.CartManager
import java.lang.reflect.Method

/**
 * The app as the tests start it (robolectric.properties). Each test starts as a new process would,
 * with an empty cart and no cached addresses; after it, the server calls still on their way are
 * waited for, so that their answers are dropped with that test instead of landing in the next one.
 */
class TestFoodApplication : FoodApplication(), TestLifecycleApplication {

    override fun beforeTest(method: Method) {
        CartManager.updateCart(HashMap())
        DeliveryAddressStoreManager.updateDeliveryAddresses(ArrayList())
    }

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && TestApp.callsInFlight()) {
            Thread.sleep(10)
        }
    }
}
