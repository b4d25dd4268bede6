/*
 * Holds a WebView with its ProgressBar and FrameLayout container under a CoordinatorLayout root,
 * all passed in by the caller.
 */
package ui.binding;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class WebViewBinding {
	@NonNull public final CoordinatorLayout root;
	@NonNull public final FrameLayout container;
	@NonNull public final WebView webView;
	@NonNull public final ProgressBar progressBar;

	/**
	 * The constructor takes progress before webView although the fields list webView first; the
	 * types differ, so a mix-up fails to compile.
	 */
	public WebViewBinding(
	@NonNull CoordinatorLayout root,
	@NonNull FrameLayout container,
	@NonNull ProgressBar progress,
	@NonNull WebView webView
	) {
		this.root = root;
		this.container = container;
		this.webView = webView;
		this.progressBar = progress;
	}
}
