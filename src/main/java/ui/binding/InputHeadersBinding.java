/*
 * Wraps a single InputHeadersContainer so it can be nested inside larger bindings such as the
 * license input one.
 */
package ui.binding;

import androidx.annotation.NonNull;

import welrivia.tv.ui.components.inputs.headers.InputHeadersContainer;

public final class InputHeadersBinding {
	@NonNull public final InputHeadersContainer headers;

	public InputHeadersBinding(@NonNull InputHeadersContainer headers) {
		this.headers = headers;
	}
}
