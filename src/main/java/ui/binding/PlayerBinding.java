/*
 * Holds a PlayerView, two button bindings and their CoordinatorLayout root, all built by the
 * caller.
 */
package ui.binding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.exoplayer2.ui.PlayerView;

public final class PlayerBinding {
	@NonNull public final CoordinatorLayout root;
	@NonNull public final ButtonBinding primaryButton;
	@NonNull public final ButtonBinding secondaryButton;
	@NonNull public final PlayerView player;

	/**
	 * primaryButton and secondaryButton share one type, so swapping the arguments compiles and
	 * silently exchanges the two buttons.
	 */
	public PlayerBinding(
	@NonNull CoordinatorLayout root,
	@NonNull ButtonBinding primaryButton,
	@NonNull ButtonBinding secondaryButton,
	@NonNull PlayerView player
	) {
		this.root = root;
		this.primaryButton = primaryButton;
		this.secondaryButton = secondaryButton;
		this.player = player;
	}
}
