/*
 * Copies a Google sign-in account's id, e-mail, names and photo into a new SmartGoogleUser. Values
 * the account does not have are copied as null.
 */
package studios.codelight.smartloginlibrary.util;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import studios.codelight.smartloginlibrary.users.SmartGoogleUser;

public class UserUtil {

    public static SmartGoogleUser populateGoogleUser(GoogleSignInAccount account) {
        SmartGoogleUser googleUser = new SmartGoogleUser();
        googleUser.setSocialId(account.getId());
        googleUser.setEmail(account.getEmail());
        googleUser.setName(account.getDisplayName());
        googleUser.setFirstName(account.getGivenName());
        googleUser.setLastName(account.getFamilyName());
        // The photo Uri is turned into text only when present, so a missing photo leaves null.
        googleUser.setProfileImage(account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString());
        return googleUser;
    }
}
