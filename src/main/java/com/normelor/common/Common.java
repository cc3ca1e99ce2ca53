/*
 * Static helpers shared by the screens. Prompt builds alert dialogs that cannot be cancelled and
 * report the tapped button to a listener, and keeps one loading dialog in a static field, so each
 * showDialog call replaces or clears the dialog left by the last one. MyToast shows short toasts.
 * Permissions checks runtime permissions and, when any is missing, requests them through the
 * activity's result registry with a launcher that unregisters itself once the answer arrives.
 */
package com.normelor.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Dialogs, toasts and runtime permissions shared by every module.
 */
public class Common {

    public static class Prompt {

        /**
         * Gets TRUE for the OK or accept button and FALSE for cancel.
         */
        public interface OnClickListener {
            void onClick(Boolean positive);
        }

        /**
         * Static, so a later showDialog can dismiss the dialog an earlier call opened, even one
         * opened from another screen; null when none is showing.
         */
        private static Dialog progressDialog;

        /**
         * The dialog ignores back and outside touches, so its single button, which reports true,
         * is the only way to close it.
         */
        public static void showOk(Context ctx, String title, String message, int btn1resid, OnClickListener listener) {
            new AlertDialog.Builder(ctx)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(btn1resid, (dialog, which) -> notify(listener, true))
                    .show();
        }

        /**
         * btn1resid becomes the negative button and reports false; btn2resid becomes the positive
         * button and reports true.
         */
        public static void show(Context ctx, String title, String message, int btn1resid, int btn2resid, OnClickListener listener) {
            new AlertDialog.Builder(ctx)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(btn1resid, (dialog, which) -> notify(listener, false))
                    .setPositiveButton(btn2resid, (dialog, which) -> notify(listener, true))
                    .show();
        }

        /**
         * Shows the loading dialog, or dismisses the one showing.
         */
        public static void showDialog(Context ctx, boolean show) {
            // Dismissing first means two show calls in a row leave only one dialog on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = show ? ProgressDialog.show(ctx, null, null, true) : null;
        }

        /**
         * A null listener is allowed; the dialog then just closes.
         */
        private static void notify(OnClickListener listener, boolean positive) {
            if (listener != null) {
                listener.onClick(positive);
            }
        }
    }

    public static class MyToast {
        public static void show(Context ctx, String message) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }

        public static void show(Context ctx, int resId) {
            Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static class Permissions {

        public interface OnGrantedListener {
            void onResult(boolean granted, List<String> permissions);
        }

        /**
         * Makes each registry key unique, so a request never reuses a key that is still
         * registered; it advances only when the user must be asked.
         */
        private static int requests;

        /**
         * Answers at once when everything is granted; otherwise asks the user and collects the
         * answer itself, so no host has to forward onRequestPermissionsResult.
         */
        public static void request(FragmentActivity activity, OnGrantedListener listener, String... permissions) {
            List<String> asked = Arrays.asList(permissions);
            boolean granted = true;
            for (String permission : permissions) {
                // One denied permission clears the flag. With no permissions passed, the flag
                // stays true and the listener gets true with an empty list.
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                listener.onResult(true, asked);
                return;
            }
            // The callback can only capture effectively final locals, so a one-element array lets
            // it reach the launcher that is assigned after it is built.
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            // Registering without a lifecycle owner is allowed at any point in the activity's
            // life, but the registration must be undone by hand, which the callback does first.
            launcher[0] = activity.getActivityResultRegistry().register("common_permissions_" + requests++,
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                        launcher[0].unregister();
                        // An empty result counts as denied; the list reported is the permissions
                        // the result names, not the ones asked.
                        listener.onResult(!result.isEmpty() && !result.containsValue(false), new ArrayList<>(result.keySet()));
                    });
            launcher[0].launch(permissions);
        }
    }
}
