/*
 * Builds the navigation directions that leave the welcome-login screen. The login and
 * share-your-location actions take no arguments and are wrapped in ActionOnlyNavDirections. The
 * signup action is a dedicated type that carries a required socialLogin string in a map and turns
 * it into a Bundle whenever navigation asks for arguments. It keeps the same null checks, equality
 * and hashing rules as the login screen's signup direction, but it has its own action id.
 */
package com.galrotix.login.fragment;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galrotix.login.R;

import java.util.HashMap;

public class WelcomeLoginFragmentDirections {
  private WelcomeLoginFragmentDirections() {
  }

  public static NavDirections actionWelcomeLoginFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_welcomeLoginFragment_to_loginFragment);
  }

  /**
   * The private constructor throws IllegalArgumentException on a null socialLogin, so the returned
   * object always holds a string.
   */
  public static ActionWelcomeLoginFragmentToSignupFragment actionWelcomeLoginFragmentToSignupFragment(
      @NonNull String socialLogin) {
    return new ActionWelcomeLoginFragmentToSignupFragment(socialLogin);
  }

  public static NavDirections actionWelcomeLoginFragmentToShareYourLocationFragment() {
    return new ActionOnlyNavDirections(R.id.action_welcomeLoginFragment_to_shareYourLocationFragment);
  }

  public static class ActionWelcomeLoginFragmentToSignupFragment implements NavDirections {
    /**
     * Holds only the "socialLogin" entry. Both the constructor and the setter check for null
     * before storing, so the map never holds a null value.
     */
    private final HashMap arguments = new HashMap();

    private ActionWelcomeLoginFragmentToSignupFragment(@NonNull String socialLogin) {
      if (socialLogin == null) {
        throw new IllegalArgumentException("Argument \"socialLogin\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("socialLogin", socialLogin);
    }

    @NonNull
    public ActionWelcomeLoginFragmentToSignupFragment setSocialLogin(@NonNull String socialLogin) {
      if (socialLogin == null) {
        throw new IllegalArgumentException("Argument \"socialLogin\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("socialLogin", socialLogin);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is made on every call, so the navigation library never shares state with this
      // object's map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("socialLogin")) {
        String socialLogin = (String) arguments.get("socialLogin");
        __result.putString("socialLogin", socialLogin);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_welcomeLoginFragment_to_signupFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSocialLogin() {
      return (String) arguments.get("socialLogin");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionWelcomeLoginFragmentToSignupFragment that = (ActionWelcomeLoginFragmentToSignupFragment) object;
      // Comparing key presence first separates an absent key from a stored value; the getActionId
      // comparison always matches within this class because the id is a constant.
      if (arguments.containsKey("socialLogin") != that.arguments.containsKey("socialLogin")) {
        return false;
      }
      if (getSocialLogin() != null ? !getSocialLogin().equals(that.getSocialLogin()) : that.getSocialLogin() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Combines the string hash h and action id a as 31*(31+h)+a in int arithmetic, which wraps
      // on overflow.
      result = 31 * result + (getSocialLogin() != null ? getSocialLogin().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionWelcomeLoginFragmentToSignupFragment(actionId=" + getActionId() + "){"
          + "socialLogin=" + getSocialLogin()
          + "}";
    }
  }
}
