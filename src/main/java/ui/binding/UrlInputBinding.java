/*
 * Binds a URL text field from a TextInputLayout view, keeping both the child edit text with id url
 * and the surrounding layout itself.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import welrivia.tv.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class UrlInputBinding {
	@NonNull public final TextInputEditText urlEdit;
	@NonNull public final TextInputLayout urlLayout;

	public UrlInputBinding(@NonNull TextInputEditText urlEdit, @NonNull TextInputLayout urlLayout) {
		this.urlEdit = urlEdit;
		this.urlLayout = urlLayout;
	}

	@NonNull
	public static UrlInputBinding bind(@NonNull View view) {
		TextInputEditText urlEdit = ViewBindings.findChildViewById(view, R.id.url);
		// A missing edit text means NullPointerException with the url id's resource name; a view
		// that is not a TextInputLayout fails the cast below with ClassCastException.
		if (urlEdit == null) {
			String resourceName = view.getResources().getResourceName(R.id.url);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}

		TextInputLayout urlInputLayout = (TextInputLayout)view;
		return new UrlInputBinding(urlEdit, urlInputLayout);
	}
}
