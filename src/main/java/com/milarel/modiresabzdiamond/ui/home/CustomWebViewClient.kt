/*
 * Keeps the WebView from loading any URL that begins with cmsBaseUrl; every other URL loads
 * normally.
 */
package com.milarel.modiresabzdiamond.ui.home

import android.webkit.WebView
import android.webkit.WebViewClient
import com.milarel.modiresabzdiamond.data.cmsBaseUrl

class CustomWebViewClient: WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null url makes this comparison false, so the WebView still handles it.
        if(url?.startsWith(cmsBaseUrl) == true){
            return true
        }
        return false
    }
}
