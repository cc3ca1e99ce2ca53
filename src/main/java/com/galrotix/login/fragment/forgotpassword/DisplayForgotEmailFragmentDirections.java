/*
 * Offers one argument-free navigation action that leads to the login screen, built from the action
 * id R.id.action_changeForgotPasswordFragment_to_loginFragment.
 */
package com.galrotix.login.fragment.forgotpassword;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galrotix.login.R;

public class DisplayForgotEmailFragmentDirections {
  private DisplayForgotEmailFragmentDirections() {
  }

  public static NavDirections actionChangeForgotPasswordFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_changeForgotPasswordFragment_to_loginFragment);
  }
}
