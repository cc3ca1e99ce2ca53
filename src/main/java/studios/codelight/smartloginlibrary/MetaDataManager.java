/*
 * Stores one MetaData object as JSON in the private prefs file "user_meta_data_prefs" and reads it
 * back with Gson.
 */
package studios.codelight.smartloginlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import studios.codelight.smartloginlibrary.metadata.MetaData;

public class MetaDataManager {

    /**
     * Reads the object stored by setMetaData from its own prefs file, separate from the cart
     * and login prefs.
     */
    public static MetaData getMetaData(Context context) {
        SharedPreferences userPrefs = context.getSharedPreferences("user_meta_data_prefs", Context.MODE_PRIVATE);

        // The null default reaches Gson, which returns null for null input, so callers get null
        // until setMetaData has run once.
        String metaDataJson = userPrefs.getString("user_meta_data", null);
        Gson gson = new Gson();
        return gson.fromJson(metaDataJson, MetaData.class);
    }

    public static boolean setMetaData(Context context, MetaData metaData) {
        // Null is refused with false and keeps the stored value. Otherwise the full JSON is logged
        // at debug level before it is queued with apply, and true is returned.
        if (metaData != null) {
            try {
                SharedPreferences userPrefs = context.getSharedPreferences("user_meta_data_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userPrefs.edit();

                Gson gson = new Gson();
                String metaDataJson = gson.toJson(metaData);
                Log.d("@@GSONUserMetaData", metaDataJson);

                editor.putString("user_meta_data", metaDataJson);
                editor.apply();
            } catch (Exception e) {
                Log.e("MetaData Error", e.getMessage());
                return false;
            }
            return true;
        } else {
            Log.e("MetaData Error", "MetaData is null");
            return false;
        }

    }
}
