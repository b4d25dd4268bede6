/*
 * Binds a name text field from a TextInputLayout view by finding its child edit text with id name
 * and keeping only that edit text.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import welrivia.tv.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class NameInputBinding {
	@NonNull public final TextInputEditText nameEdit;

	public NameInputBinding(@NonNull TextInputEditText nameEdit) {
		this.nameEdit = nameEdit;
	}

	@NonNull
	public static NameInputBinding bind(@NonNull View view) {
		TextInputEditText nameEdit = ViewBindings.findChildViewById(view, R.id.name);
		// A missing edit text throws NullPointerException naming the id's resource, and the cast
		// below throws ClassCastException if view is not a TextInputLayout.
		if (nameEdit == null) {
			String resourceName = view.getResources().getResourceName(R.id.name);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}

		TextInputLayout nameInputLayout = (TextInputLayout)view;
		return new NameInputBinding(nameEdit);
	}
}
