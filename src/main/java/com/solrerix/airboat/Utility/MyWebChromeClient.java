/*
 * Extends WebChromeClient so that any alert, confirm or prompt raised by page JavaScript is
 * answered by cancelling it.
 */
package com.solrerix.airboat.Utility;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {

    public MyWebChromeClient() {
    }

    // JavaScript dialogs are swallowed without being shown
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
    {
        // Returning true tells WebView the dialog is handled, so it shows nothing; cancel()
        // resumes the script with a negative answer.
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
    {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result)
    {
        result.cancel();
        return true;
    }

}
