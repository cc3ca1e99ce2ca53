/*
 * Moves the signup screen's single required argument, socialLogin, between a Bundle and a typed
 * object. fromBundle is the way in when the screen receives its arguments. It rejects a missing or
 * null value, so a parsed object always holds a non-null string. toBundle does the reverse. The
 * nested Builder starts from an existing instance or from a string, lets the value be replaced,
 * and builds new instances from its map.
 */
package com.galrotix.login.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SignupFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private SignupFragmentArgs() {
  }

  /**
   * Only Builder.build calls this; it copies the builder's entries, so later builder edits do not
   * alter the built object.
   */
  private SignupFragmentArgs(@SuppressWarnings("unused") @NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SignupFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SignupFragmentArgs __result = new SignupFragmentArgs();
    // Sets the Bundle's class loader before any read, so values the Bundle must unparcel are
    // resolved with this class's loader.
    bundle.setClassLoader(SignupFragmentArgs.class.getClassLoader());
    // An absent key and a present-but-null value both throw, since there is no default to fall
    // back on.
    if (bundle.containsKey("socialLogin")) {
      String socialLogin;
      socialLogin = bundle.getString("socialLogin");
      if (socialLogin == null) {
        throw new IllegalArgumentException("Argument \"socialLogin\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("socialLogin", socialLogin);
    } else {
      throw new IllegalArgumentException("Required argument \"socialLogin\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getSocialLogin() {
    return (String) arguments.get("socialLogin");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // The output Bundle uses the same "socialLogin" key that fromBundle reads, so toBundle
    // followed by fromBundle gives an equal object.
    Bundle __result = new Bundle();
    if (arguments.containsKey("socialLogin")) {
      String socialLogin = (String) arguments.get("socialLogin");
      __result.putString("socialLogin", socialLogin);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SignupFragmentArgs that = (SignupFragmentArgs) object;
    if (arguments.containsKey("socialLogin") != that.arguments.containsKey("socialLogin")) {
      return false;
    }
    if (getSocialLogin() != null ? !getSocialLogin().equals(that.getSocialLogin()) : that.getSocialLogin() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Gives 31 plus the string's hash, or 31 when the value is null.
    result = 31 * result + (getSocialLogin() != null ? getSocialLogin().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SignupFragmentArgs{"
        + "socialLogin=" + getSocialLogin()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(@NonNull SignupFragmentArgs original) {
      // Copies the entries rather than sharing the map, so the builder and the original change
      // independently afterwards.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String socialLogin) {
      if (socialLogin == null) {
        throw new IllegalArgumentException("Argument \"socialLogin\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("socialLogin", socialLogin);
    }

    @NonNull
    public SignupFragmentArgs build() {
      // Each call makes a new instance from a copy of the current entries, so build can be called
      // again after further setSocialLogin calls.
      SignupFragmentArgs result = new SignupFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setSocialLogin(@NonNull String socialLogin) {
      if (socialLogin == null) {
        throw new IllegalArgumentException("Argument \"socialLogin\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("socialLogin", socialLogin);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSocialLogin() {
      return (String) arguments.get("socialLogin");
    }
  }
}
