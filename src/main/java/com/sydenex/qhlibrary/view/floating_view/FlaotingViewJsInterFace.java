/*
 * Lets page JavaScript trigger a back action, keeping the container view given at construction.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

@SuppressWarnings("JavascriptInterface")
public abstract class FlaotingViewJsInterFace
{
    ViewGroup parantView;
    public FlaotingViewJsInterFace(ViewGroup parantView){
        this.parantView=parantView;
    }

    /**
     * Invoked from JavaScript off the UI thread.
     */
    @JavascriptInterface
    public abstract void btnBack();
}
