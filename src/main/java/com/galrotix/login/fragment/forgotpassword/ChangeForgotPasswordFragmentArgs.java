/*
 * Reads the required "email" argument out of a navigation Bundle and exposes it. Instances are
 * made only through fromBundle, which rejects a missing value.
 */
package com.galrotix.login.fragment.forgotpassword;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * The arguments of changeForgotPasswordFragment: the e-mail of the account whose password is reset.
 */
public class ChangeForgotPasswordFragmentArgs implements NavArgs {
  private final String email;

  private ChangeForgotPasswordFragmentArgs(String email) {
    this.email = email;
  }

  @NonNull
  public static ChangeForgotPasswordFragmentArgs fromBundle(@NonNull Bundle bundle) {
    String email = bundle.getString("email");
    // getString returns null both when the key is absent and when it holds null, so either case
    // throws here.
    if (email == null) {
      throw new IllegalArgumentException("Required argument \"email\" is missing or null");
    }
    return new ChangeForgotPasswordFragmentArgs(email);
  }

  @NonNull
  public String getEmail() {
    return email;
  }
}
