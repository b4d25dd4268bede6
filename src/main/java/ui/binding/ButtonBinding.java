/*
 * Wraps one Button found by the caller so it can be nested in larger bindings such as
 * PlayerBinding.
 */
package ui.binding;

import android.widget.Button;

import androidx.annotation.NonNull;

public final class ButtonBinding {
	@NonNull public final Button button;

	public ButtonBinding(@NonNull Button button) {
		this.button = button;
	}
}
