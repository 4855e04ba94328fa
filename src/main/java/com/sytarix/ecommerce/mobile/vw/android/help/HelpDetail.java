/*
 * Shows one help topic. onStart reads a header, a body text and an HTML flag from the fragment
 * arguments set by the caller, sends the header to the hosting activity's title bar and fills the
 * body view, parsing the body as HTML when the flag is set. The host must be MainPage or
 * LogOnFragmentActivity, because any other activity is cast to the latter.
 */
package com.sytarix.ecommerce.mobile.vw.android.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.LogOnFragmentActivity;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;

import java.io.Serializable;

public class HelpDetail extends Fragment 
{

    /**
     * Argument keys, shared with HelpListActivity, which writes all three before it attaches this
     * fragment.
     */
    public static final String HELP_HEADER = "helpHeader";
    public static final String HELP_TEXT = "helpText";
    public static final String IS_HTML_HELP_TEXT = "isHtmlHelpText";

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) 
    {
        return inflator.inflate(R.layout.help_detail, container, false);
    }

    
    @Override
    public void onStart() 
    {
        super.onStart();
        TextView view = (TextView) getView().findViewById(R.id.heading);
        Serializable item =  getArguments().getSerializable(HELP_HEADER);
        // With no header argument, neither the title nor the body is set, so the layout's default
        // text stays.
        if(item!=null)
        {
        	if (this.getActivity() instanceof MainPage) {
        		MainPage mp = (MainPage) this.getActivity();
				mp.switchHeader(item.toString());
			} else {
				// Any host that is not MainPage is assumed to be LogOnFragmentActivity; another
				// host type throws ClassCastException here.
				LogOnFragmentActivity logon = (LogOnFragmentActivity) this.getActivity();
				logon.switchHeader(item.toString());
			}
        }
        
        // getBoolean returns false when the key is absent, so plain text is the default.
        boolean isHtmlHelpText = getArguments().getBoolean(IS_HTML_HELP_TEXT);
        String itemText = getArguments().getString(HELP_TEXT);
        
        TextView helpDetailText = (TextView) getView().findViewById(R.id.helpDetailText);
        if(item!=null){
        	if(isHtmlHelpText){
        		// The markup is parsed into styled text with its links, so tags never
        		// appear on screen.
        		helpDetailText.setText(Html.fromHtml(itemText.toString()));
        	}else{
        		helpDetailText.setText(itemText.toString());
        	}
        	
        }
        // Lets taps on links in the parsed HTML open their targets; without it the links are drawn
        // but do nothing.
        helpDetailText.setMovementMethod(LinkMovementMethod.getInstance());
       

    }

    @Override
    public void onPause() 
    {
        super.onPause();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
    }
}
