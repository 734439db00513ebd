// Stand-in base class for AgentWeb's WebViewClient: a plain, subclassable android.webkit.WebViewClient
// that AgentWeb's builder accepts through setWebViewClient(...).
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
