/*
 * Persists login state and a few app flags in private SharedPreferences files. setUserSession
 * saves a user as Gson JSON under user_session_key, together with a user_type flag chosen from the
 * user's runtime class. getCurrentUser reads that flag back to pick the class to deserialize into,
 * so the two flag lists must stay matched. logout removes those keys plus cart, restaurant and
 * address keys from the same file, then calls CartManager. Separate NotificationPrefs and
 * OrderPrefs files hold a notification count and three order-screen booleans; every accessor
 * catches exceptions, logs them and returns a fallback.
 */
package studios.codelight.smartloginlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;

import studios.codelight.smartloginlibrary.users.SmartFacebookUser;
import studios.codelight.smartloginlibrary.users.SmartGestUser;
import studios.codelight.smartloginlibrary.users.SmartGoogleUser;
import studios.codelight.smartloginlibrary.users.SmartUser;

public class UserSessionManager {
    /**
     * Labels returned by getUserType; they are separate from the user_type flags written to
     * preferences.
     */
    public static class UserType {
        public static final String CUSTOMER = "CUSTOMER";
        public static final String GUEST = "GUEST";
    }

    /**
     * SMART - LIBRARY
     * Shared reference of SMART LOGIN.
     */
    static SmartLogin mSmartLogin;

    /**
     * SMART - LIBRARY
     * Static instance reference of {@see SmartLogin}
     * Class.
     *
     * @return An instance reference of SMART LOGIN.
     */
    public static SmartLogin instanceReference() {
        // Returns null until setInstanceReference has been called in this process, since the field
        // is static and not persisted.
        return mSmartLogin;
    }

    /**
     * SMART - LIBRARY
     * Stores the shared instance reference of {@see SmartLogin}
     * Class.
     *
     * @param smartLogin The SMART LOGIN instance to keep.
     */
    public static void setInstanceReference(SmartLogin smartLogin) {
        mSmartLogin = smartLogin;
    }

    /**
     * SMART - LIBRARY
     * Retrieve a logged in user from the shared preference file.
     *
     * @return a new instance of a {@see SmartUser} object.
     */
    public static SmartUser getCurrentUser(Context context) {
        // Same file name as setUserSession and logout use; a different name here would make saved
        // users invisible.
        SharedPreferences mSmartLoginPrefsFile = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        // The default string acts as an absence marker: if the key was never written or was
        // removed by logout, json equals it and the method returns null without parsing.
        String json = mSmartLoginPrefsFile.getString("user_session_key", "No logged in user");
        // A missing flag falls to the default branch below and yields a plain SmartUser.
        String userType = mSmartLoginPrefsFile.getString("user_type", "studios.codelight.custom_user");

        if (!json.equals("No logged in user")) {
            try {
                // Flag strings must match the ones setUserSession writes; for example a stored
                // "studios.codelight.google_flag" gives a SmartGoogleUser, while an unknown flag
                // gives a SmartUser.
                switch (userType) {
                    case "studios.codelight.facebook_flag":
                        return gson.fromJson(json, SmartFacebookUser.class);
                    case "studios.codelight.google_flag":
                        return gson.fromJson(json, SmartGoogleUser.class);
                    case "studios.codelight.gest_user":
                        return gson.fromJson(json, SmartGestUser.class);
                    default:
                        return gson.fromJson(json, SmartUser.class);
                }

            } catch (Exception e) {
                // Malformed JSON or a class mismatch is only logged; control falls through to
                // return null.
                Log.e("@@Exception", e.getMessage());
            }
        }

        return null;
    }


    /**
     * Maps a user to a UserType label: SmartGestUser gives GUEST, any other SmartUser including
     * its other subclasses gives CUSTOMER, and null gives GUEST because instanceof is false for
     * null.
     */
    public static String getUserType(SmartUser user) {
        if (user instanceof SmartGestUser) {
            return UserType.GUEST;
        } else if (user instanceof SmartUser) {
            return UserType.CUSTOMER;
        }
        return UserType.GUEST;
    }


    /**
     * SMART - LIBRARY
     * Save a logged in user to the shared preference file.
     *
     * @param context Context of the Android activity
     * @param user    Logged in user
     * @return flag shows that the operation was successful
     */
    public static boolean setUserSession(Context context, SmartUser user) {
        if (user != null) {
            try {
                SharedPreferences mSmartLoginPrefsFile = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSmartLoginPrefsFile.edit();

                // Subclasses are tested before the else branch so each keeps its own flag; a plain
                // SmartUser or any other subclass is stored with the custom flag and read back as
                // SmartUser.
                if (user instanceof SmartFacebookUser) {
                    editor.putString("user_type", "studios.codelight.facebook_flag");
                } else if (user instanceof SmartGoogleUser) {
                    editor.putString("user_type", "studios.codelight.google_flag");
                } else if (user instanceof SmartGestUser) {
                    editor.putString("user_type", "studios.codelight.gest_user");
                } else {
                    editor.putString("user_type", "studios.codelight.custom_user");
                }


                Gson gson = new Gson();
                // Gson serializes the runtime object's fields, so subclass fields are kept and can
                // be restored by getCurrentUser.
                String json = gson.toJson(user);
                Log.e("@@GSONSessionUser", json);
                editor.putString("user_session_key", json);
                // apply writes asynchronously, so true means the edit was queued, not that it
                // reached disk.
                editor.apply();
                return true;

            } catch (Exception e) {
                Log.e("Session Error", e.getMessage());
                return false;
            }

        } else {
            // A null user leaves any previously saved session untouched and the method returns
            // false.
            Log.e("Session Error", "User is null");
        }

        return false;
    }

    /**
     * Logout the current logged in user
     *
     * @return flag shows that the operation was successful
     */
    public static boolean logout(Context context) {
        try {
            SharedPreferences mSmartLoginPrefsFile = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSmartLoginPrefsFile.edit();
            // Signs out of the Facebook SDK session before local keys are cleared; if this throws,
            // no keys are removed and false is returned.
            LoginManager.getInstance().logOut();
            editor.remove("user_type");
            editor.remove("user_session_key");
            //CART PREFERENCE CLEAR
            editor.remove("user_cart_data");
            editor.remove("user_restaurant_data");
            editor.remove("user_meta_data");
            editor.remove("user_delivery_address");
            editor.remove("user_delivery_addresses");
            editor.remove("user_restaurant_pre");
            editor.remove("user_is_change_address");
            editor.remove("user_restaurant_promocode");
            editor.remove("loggedInDeliveryAddress");
            editor.remove("user_restaurant_header");
            // None of the removals above take effect until this call, where they are applied as
            // one batch.
            editor.apply();
            // These calls run after the preference edit was applied, so an exception here leaves
            // the session keys removed but still returns false.
            CartManager.deleteCart(context);
            CartManager.deleteRestaurant(context);
            CartManager.deleteRestaurantPreference(context);
            CartManager.deleteAppiedPromoCode(context);
            return true;
        } catch (Exception e) {
            Log.e("FacebookLogin", e.getMessage());
        }
        return false;
    }

    /**
     * Overwrites the stored count; getNotifySession returns 0 until this is called or after
     * clearNotificationPreference.
     */
    public static boolean setNotifySession(Context context, int count) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();


            editor.putInt("NotificationCount", count);
            editor.apply();
            return true;

        } catch (Exception e) {
            Log.e("Session Error", e.getMessage());
        }

        return false;
    }

    public static int getNotifySession(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
            return prefs.getInt("NotificationCount", 0);

        } catch (Exception e) {
            Log.e("Session Error", e.getMessage());
        }

        return 0;
    }

    /**
     * OrderPrefs holds three independent booleans, each read back as false when unset; this one is
     * read by getOrderDetectionTabSession.
     */
    public static boolean setOrderSessionOrderTabDetection(Context context, boolean isOnGoing) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("OrderPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();


            editor.putBoolean("isOnGoing", isOnGoing);
            editor.apply();
            return true;

        } catch (Exception e) {
            Log.e("Session Error", e.getMessage());
        }

        return false;
    }

    public static boolean getOrderDetectionTabSession(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("OrderPrefs", Context.MODE_PRIVATE);
            return prefs.getBoolean("isOnGoing", false);

        } catch (Exception e) {
            Log.e("Session Error", e.getMessage());
        }

        return false;
    }

    public static boolean setOrderIsFromDetails(Context context, boolean isfromDetails) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("OrderPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();


            editor.putBoolean("isFromDetails", isfromDetails);
            editor.apply();
            return true;

        } catch (Exception e) {
            Log.e("Session Error", e.getMessage());
        }

        return false;
    }

    public static boolean getOrderIsFromDetails(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("OrderPrefs", Context.MODE_PRIVATE);
            return prefs.getBoolean("isFromDetails", false);

        } catch (Exception e) {
            Log.e("Session Error", e.getMessage());
        }

        return false;
    }

    public static boolean setIsFromNotificationList(Context context, boolean isFromNotificationList) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("OrderPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();


            // Key spelling, including the capital O, must match the one read in
            // getIsFromNotificationList.
            editor.putBoolean("isFromNOtificationList", isFromNotificationList);
            editor.apply();
            return true;

        } catch (Exception e) {
            Log.e("Session Error", e.getMessage());
        }

        return false;
    }

    public static boolean getIsFromNotificationList(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("OrderPrefs", Context.MODE_PRIVATE);
            return prefs.getBoolean("isFromNOtificationList", false);

        } catch (Exception e) {
            Log.e("Session Error", e.getMessage());
        }

        return false;
    }

    public static void clearNotificationPreference(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Removes every key in NotificationPrefs, of which NotificationCount is the only one
            // this class writes.
            editor.clear();
            editor.apply();
            editor.commit();

        } catch (Exception e) {
            Log.e("Session Error", e.getMessage());

        }

    }
}
