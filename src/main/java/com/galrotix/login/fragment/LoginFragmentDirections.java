/*
 * Builds the navigation directions that the login screen hands to a NavController. Three of them
 * take no arguments and are wrapped in ActionOnlyNavDirections. The fourth goes to the signup
 * screen and carries a required socialLogin string. That signup direction can only be obtained
 * through its static factory, because its constructor is private; a caller may then replace the
 * string with setSocialLogin before navigating. Navigation reads getActionId and getArguments from
 * whichever object is returned.
 */
package com.galrotix.login.fragment;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galrotix.login.R;

import java.util.HashMap;

public class LoginFragmentDirections {
  private LoginFragmentDirections() {
  }

  public static NavDirections actionLoginFragmentToForgotPasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_forgotPasswordFragment);
  }

  public static NavDirections actionLoginFragmentToForgotEmailFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_forgotEmailFragment);
  }

  /**
   * A null socialLogin is rejected with IllegalArgumentException, so a returned direction always
   * holds a non-null string.
   */
  public static ActionLoginFragmentToSignupFragment actionLoginFragmentToSignupFragment(
      @NonNull String socialLogin) {
    return new ActionLoginFragmentToSignupFragment(socialLogin);
  }

  public static NavDirections actionLoginFragmentToShareYourLocationFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_shareYourLocationFragment);
  }

  public static class ActionLoginFragmentToSignupFragment implements NavDirections {
    /**
     * Keyed by argument name. Only "socialLogin" is stored, and every store checks for null first.
     */
    private final HashMap arguments = new HashMap();

    private ActionLoginFragmentToSignupFragment(@NonNull String socialLogin) {
      if (socialLogin == null) {
        throw new IllegalArgumentException("Argument \"socialLogin\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("socialLogin", socialLogin);
    }

    @NonNull
    public ActionLoginFragmentToSignupFragment setSocialLogin(@NonNull String socialLogin) {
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
      // Builds a fresh Bundle on each call, so edits to a returned Bundle do not reach this
      // object.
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
      return R.id.action_loginFragment_to_signupFragment;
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
      ActionLoginFragmentToSignupFragment that = (ActionLoginFragmentToSignupFragment) object;
      // Equality requires the same presence of the key, the same string and the same action id;
      // the id check always passes within this class because getActionId returns one constant.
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
      // With string hash h and action id a, the result is 31*(31+h)+a, wrapping on int overflow; a
      // null string counts as 0.
      result = 31 * result + (getSocialLogin() != null ? getSocialLogin().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLoginFragmentToSignupFragment(actionId=" + getActionId() + "){"
          + "socialLogin=" + getSocialLogin()
          + "}";
    }
  }
}
