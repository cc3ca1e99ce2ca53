/*
 * Offers one argument-free navigation action from the forgot-password screen to the
 * forgot-OTP-password screen, wrapped as an ActionOnlyNavDirections carrying that resource id.
 */
package com.galrotix.login.fragment.forgotpassword;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galrotix.login.R;

public class ForgotPasswordFragmentDirections {
  private ForgotPasswordFragmentDirections() {
  }

  public static NavDirections actionForgotPasswordFragmentToForgotOTPPasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_forgotPasswordFragment_to_forgotOTPPasswordFragment);
  }
}
