// Stand-in for the User Messaging Platform (consent) SDK: an error of the consent form.
package com.google.android.ump;

/**
 * A consent error; the stand-in never fails, so none is ever made.
 */
public class FormError {

    private FormError() {}
}
