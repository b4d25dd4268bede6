/*
 * Binds a status panel, a FrameLayout with a message, a progress bar, a card and a title, checking
 * each child in turn. bind stops at the first missing child and throws with its resource name, so
 * a binding returned by bind has every field set.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import welrivia.tv.R;

import androidx.viewbinding.ViewBindings;

public final class StatusBinding {
	@NonNull public final FrameLayout root;
	@NonNull public final TextView message;
	@NonNull public final ProgressBar progress;
	@NonNull public final FrameLayout statusContainer;
	@NonNull public final TextView title;

	public StatusBinding(
	@NonNull FrameLayout root,
	@NonNull TextView message,
	@NonNull ProgressBar progress,
	@NonNull FrameLayout statusContainer,
	@NonNull TextView title
	) {
		this.root = root;
		this.message = message;
		this.progress = progress;
		this.statusContainer = statusContainer;
		this.title = title;
	}

	@NonNull
	public static StatusBinding bind(@NonNull View view) {
		// missingId follows the lookup order message, progressBar, statusCardView, title; if
		// progressBar is absent, the throw names progressBar's resource.
		int missingId = R.id.message;
		TextView message = ViewBindings.findChildViewById(view, R.id.message);
		if (message != null) {
			missingId = R.id.progressBar;
			ProgressBar progress = ViewBindings.findChildViewById(view, R.id.progressBar);
			if (progress != null) {
			missingId = R.id.statusCardView;
			CardView card = ViewBindings.findChildViewById(view, R.id.statusCardView);
			if (card != null) {
					// The card only has to exist; the passed view, cast to FrameLayout, becomes
					// both root and statusContainer.
					FrameLayout statusContainer = (FrameLayout)view;
				missingId = R.id.title;
				TextView title = ViewBindings.findChildViewById(view, R.id.title);
				if (title != null) {
					return new StatusBinding(statusContainer, message, progress, statusContainer, title);
				}
			}
			}
		}

		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
}
