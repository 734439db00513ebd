// Stand-in base class for AgentWeb's WebChromeClient: a plain, subclassable android.webkit.WebChromeClient
// that AgentWeb's builder accepts through setWebChromeClient(...). AgentWeb wraps it so that its own
// progress bar still follows onProgressChanged even when a subclass overrides that method.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
