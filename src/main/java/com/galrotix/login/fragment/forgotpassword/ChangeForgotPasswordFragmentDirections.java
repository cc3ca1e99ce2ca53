/*
 * Offers one argument-free navigation action from the change-forgot-password screen back to the
 * login screen, as an ActionOnlyNavDirections wrapping that action's resource id.
 */
package com.galrotix.login.fragment.forgotpassword;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galrotix.login.R;

public class ChangeForgotPasswordFragmentDirections {
  private ChangeForgotPasswordFragmentDirections() {
  }

  public static NavDirections actionChangeForgotPasswordFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_changeForgotPasswordFragment_to_loginFragment);
  }
}
