/*
 * Holds the URL input of a panel; the constructor also accepts the panel root, button and name
 * input but stores only urlInput.
 */
package ui.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

public final class UrlPanelBinding {
	@NonNull public final UrlInputBinding urlInput;

	public UrlPanelBinding(
	@NonNull LinearLayout root,
	@NonNull AppCompatButton goButton,
	@NonNull NameInputBinding nameInput,
	@NonNull UrlInputBinding urlInput
	) {
		this.urlInput = urlInput;
	}
}
