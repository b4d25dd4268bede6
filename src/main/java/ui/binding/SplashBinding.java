/*
 * Holds the splash layout's two views as final fields, set once in the constructor. Both are
 * annotated non-null, and the two references may point to one CoordinatorLayout.
 */
package ui.binding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Binding for R.layout.activity_splash: the inflated root and the splash layout (the same
 * CoordinatorLayout when the root carries the layout itself).
 */
public final class SplashBinding {
	@NonNull public final CoordinatorLayout root;
	@NonNull public final CoordinatorLayout splashLayout;

	public SplashBinding(@NonNull CoordinatorLayout root, @NonNull CoordinatorLayout splashLayout) {
		this.root = root;
		this.splashLayout = splashLayout;
	}
}
