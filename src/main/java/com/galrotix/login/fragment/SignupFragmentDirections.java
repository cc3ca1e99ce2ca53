/*
 * Supplies the three argument-free navigation actions that leave the signup screen: to login,
 * welcome-login and share-your-location. Each is an ActionOnlyNavDirections that holds only a
 * resource id and gives an empty argument Bundle.
 */
package com.galrotix.login.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galrotix.login.R;

public class SignupFragmentDirections {
  private SignupFragmentDirections() {
  }

  public static NavDirections actionSignupFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_signupFragment_to_loginFragment);
  }

  public static NavDirections actionSignupFragmentToWelcomeLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_signupFragment_to_welcomeLoginFragment);
  }

  public static NavDirections actionSignupFragmentToShareYourLocationFragment() {
    return new ActionOnlyNavDirections(R.id.action_signupFragment_to_shareYourLocationFragment);
  }
}
