package com.milarel.modiresabzdiamond.ui.home

import android.webkit.WebView
import android.webkit.WebViewClient

class CustomWebViewClient: WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true cancels loads under this prefix; other URLs, including null, load
        // normally.
        if(url?.startsWith("http://203.0.113.10:8085/") == true){
            return true
        }
        return false
    }
}
