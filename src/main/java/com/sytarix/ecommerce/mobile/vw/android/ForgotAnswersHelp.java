/*
 * Shows the static forgot-answers help layout and does nothing else.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.os.Bundle;

public class ForgotAnswersHelp extends Activity
{
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_answers_help); 
    }
}
