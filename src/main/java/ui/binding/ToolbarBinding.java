/*
 * Wraps a single Toolbar so MainActivityBinding can expose it as its nested appBar binding.
 */
package ui.binding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

public final class ToolbarBinding {
	@NonNull public final Toolbar toolbar;

	public ToolbarBinding(@NonNull Toolbar toolbar) {
		this.toolbar = toolbar;
	}
}
