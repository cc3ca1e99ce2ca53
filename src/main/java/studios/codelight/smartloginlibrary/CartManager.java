/*
 * Keeps the shopping cart as a static in-memory map and stores it in the private SharedPreferences
 * file "codelight_studios_user_prefs", one key per entry. The same file also holds the chosen
 * restaurant, a restaurant preference string, a restaurant header string and an applied promo
 * code. The map is shared by every caller: getSavedCart loads it from storage, saveUserCart writes
 * it back as JSON, and deleteCart wipes both the stored copy and the map. The other entries are
 * saved straight from arguments and are not kept in memory. Each save or delete method returns
 * false instead of throwing when preparing the write fails, and every write goes through apply.
 */
package studios.codelight.smartloginlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import studios.codelight.smartloginlibrary.cart.AppliedPromocode;
import studios.codelight.smartloginlibrary.cart.ArrOptionCart;
import studios.codelight.smartloginlibrary.cart.CartItem;
import studios.codelight.smartloginlibrary.cart.CartRestaurant;
import studios.codelight.smartloginlibrary.cart.ItemOptionCart;

public class CartManager {
    /**
     * Single cart shared by all callers, keyed by strings chosen by whoever fills it.
     * getCurrentCart hands out this exact reference, so edits made through the returned map show
     * up in the next saveUserCart.
     */
    static HashMap<String, CartItem> mCartItems = new HashMap<>();

    //Get Current Cart
    public static HashMap<String, CartItem> getCurrentCart() {
        return mCartItems;
    }

    //Update Current Cart
    public static HashMap<String, CartItem> updateCart(HashMap<String, CartItem> updateCartItems) {
        // Replaces the reference rather than copying entries, so maps obtained earlier from
        // getCurrentCart stop reflecting the cart after this call; passing null makes saveUserCart
        // return false.
        mCartItems = updateCartItems;
        return updateCartItems;
    }

    /****Cart Manager******/
    //get Saved Users Cart
    public static HashMap<String, CartItem> getSavedCart(Context context) {
        SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String cartJson = userPrefs.getString("user_cart_data", "");
        // A missing or empty entry leaves the in-memory cart untouched and returns it as is. Only
        // a stored JSON string replaces mCartItems with a freshly parsed map, which discards
        // anything added in memory since the last save.
        if (cartJson.length() > 0) {
            // The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson
            // builds CartItem values instead of plain maps.
            Type type = new TypeToken<HashMap<String, CartItem>>() {
            }.getType();
            mCartItems = gson.fromJson(cartJson, type);
        }
        return mCartItems;
    }

    /**
     * Builds the JSON of the cart's items as a list without the map keys, so its shape differs
     * from the map stored under "user_cart_data". An empty cart gives an empty string, not "[]".
     */
    public static String getSavedCartJson() {
        if (mCartItems.size() > 0) {
            // The new list holds copies of the CartItem objects in the map, so the cart keeps its options.
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<CartItem>>() {
            }.getType();
            ArrayList<CartItem> tempCartSelectedItem = gson.fromJson(
                    gson.toJson(new ArrayList<>(mCartItems.values()), listType), listType);
            for (CartItem item : tempCartSelectedItem) {
                for (ItemOptionCart itemOptionCart : item.getItemOption()) {
                    // drop the options that are not selected
                    Iterator itr = itemOptionCart.getArrOptions().iterator();
                    while (itr.hasNext()) {
                        ArrOptionCart options = (ArrOptionCart) itr.next();
                        // Example: an option group holding three choices of which one is active
                        // comes out with just that one, while mCartItems still holds all three.
                        if (!options.isActive()) {
                            itr.remove();
                        }
                    }
                }
            }

            return gson.toJson(tempCartSelectedItem, listType);
        } else {
            return "";
        }
    }

    //update user cart in app setting
    public static boolean saveUserCart(Context context) {
        // Null arises only after updateCart(null); an empty map still passes and is stored as
        // "{}".
        if (mCartItems != null) {
            try {
                SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userPrefs.edit();

                Gson gson = new Gson();
                String cartJson = gson.toJson(mCartItems);
                editor.putString("user_cart_data", cartJson);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a disk error is not caught here and true only means the value was
                // queued.
                editor.apply();
                return true;
            } catch (Exception e) {
                Log.e("CART Error", e.getMessage());
                return false;
            }
        } else {
            Log.e("CART Error", "CART is empty");
            return false;
        }
    }

    //delete Saved Cart
    public static boolean deleteCart(Context context) {
        try {
            SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userPrefs.edit();
            // Removes only the cart entry; the restaurant, preference, header and promo code
            // entries stay.
            editor.remove("user_cart_data");
            editor.apply();
            // Clears the map in place, so references handed out by getCurrentCart become empty as
            // well.
            if (mCartItems != null)
                mCartItems.clear();
            return true;
        } catch (Exception e) {
            Log.e("USER CART", e.getMessage());
            return false;
        }
    }

    /*****************************
     * CART RESTAURANT
     **********************/
    public static CartRestaurant getSavedRestaurant(Context context) {
        SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Stays null when nothing is stored, so callers must check the result before use.
        CartRestaurant mCartRestaurant = null;
        String cartRestaurantJson = userPrefs.getString("user_restaurant_data", "");
        if (cartRestaurantJson.length() > 0) {
            mCartRestaurant = gson.fromJson(cartRestaurantJson, CartRestaurant.class);
        }
        return mCartRestaurant;
    }

    //update user Restaurant in app setting
    public static boolean saveUserRestaurant(Context context, CartRestaurant restaurent) {
        // A null restaurant is refused with false and leaves any stored one in place.
        if (restaurent != null) {
            try {
                SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userPrefs.edit();

                Gson gson = new Gson();
                String cartRestaurantJson = gson.toJson(restaurent);
                editor.putString("user_restaurant_data", cartRestaurantJson);
                editor.apply();
            } catch (Exception e) {
                Log.e("CART Error", e.getMessage());
                return false;
            }
            return true;
        } else {
            Log.e("CART Error", "CART is empty");
            return false;
        }
    }

    //delete Saved Restaurant
    public static boolean deleteRestaurant(Context context) {
        try {
            SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userPrefs.edit();
            // Clears only the stored restaurant; the in-memory cart and the saved cart entry
            // remain.
            editor.remove("user_restaurant_data");
            editor.apply();
            return true;
        } catch (Exception e) {
            Log.e("USER CART", e.getMessage());
            return false;
        }
    }

    /*****************************
     * RESTAURANT PREFERENCE
     **********************/
    public static String getSavedRestaurantPreference(Context context) {
        SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
        // Gives an empty string both when nothing is stored and when an empty string was saved, so
        // the two cases cannot be told apart.
        return userPrefs.getString("user_restaurant_pre", "");
    }

    //update user Restaurant preference in app setting
    public static boolean saveRestaurantPreference(Context context, String restaurentPreference) {
        // Null is refused, but an empty string is accepted and stored.
        if (restaurentPreference != null) {
            try {
                SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userPrefs.edit();
                editor.putString("user_restaurant_pre", restaurentPreference);
                editor.apply();
            } catch (Exception e) {
                Log.e("CART Error", e.getMessage());
                return false;
            }
            return true;
        } else {
            Log.e("CART Error", "CART is empty");
            return false;
        }
    }

    /**
     * The header text lives under its own key, and none of the delete methods in this class
     * removes that key.
     */
    public static String getRestaurantHeader(Context context) {
        SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
        return userPrefs.getString("user_restaurant_header", "");
    }

    //update user Restaurant header in app setting
    public static boolean saveRestaurantHeader(Context context, String restaurentPreference) {
        if (restaurentPreference != null) {
            try {
                SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userPrefs.edit();
                editor.putString("user_restaurant_header", restaurentPreference);
                editor.apply();
            } catch (Exception e) {
                Log.e("Restaurant Error", e.getMessage());
                return false;
            }
            return true;
        } else {
            Log.e("Restaurant Error", "Restaurant is empty");
            return false;
        }
    }

    //delete Restaurant Preference
    public static boolean deleteRestaurantPreference(Context context) {
        try {
            SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userPrefs.edit();
            editor.remove("user_restaurant_pre");
            editor.apply();
            return true;
        } catch (Exception e) {
            Log.e("USER CART", e.getMessage());
            return false;
        }
    }

    /*****************************
     * APPLIED PROMOCODE
     **********************/
    public static AppliedPromocode getSavedAppiedPromoCode(Context context) {
        SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        AppliedPromocode mAppliedPromocode = null;
        // Read from its own key; null is returned when nothing is stored.
        String cartRestaurantJson = userPrefs.getString("user_restaurant_promocode", "");
        if (cartRestaurantJson.length() > 0) {
            mAppliedPromocode = gson.fromJson(cartRestaurantJson, AppliedPromocode.class);
        }
        return mAppliedPromocode;
    }

    /**
     * Saving overwrites any earlier promo code; null is refused with false.
     */
    public static boolean saveAppiedPromoCode(Context context, AppliedPromocode appiedPromoCode) {
        if (appiedPromoCode != null) {
            try {
                SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userPrefs.edit();

                Gson gson = new Gson();
                String appiedPromoCodeJson = gson.toJson(appiedPromoCode);
                editor.putString("user_restaurant_promocode", appiedPromoCodeJson);
                editor.apply();
            } catch (Exception e) {
                Log.e("CART Error", e.getMessage());
                return false;
            }
            return true;
        } else {
            Log.e("CART Error", "CART is empty");
            return false;
        }
    }

    public static boolean deleteAppiedPromoCode(Context context) {
        try {
            SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userPrefs.edit();
            // Removes only the promo code, leaving the cart and restaurant entries.
            editor.remove("user_restaurant_promocode");
            editor.apply();
            return true;
        } catch (Exception e) {
            Log.e("USER CART", e.getMessage());
            return false;
        }
    }

}
