/*
 * Holds an image and a text label under a CoordinatorLayout root, all passed in ready-made; the
 * constructor does no lookup and stores each view as given.
 */
package ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ImageTextBinding {
	@NonNull public final CoordinatorLayout root;
	@NonNull public final ImageView image;
	@NonNull public final TextView label;

	public ImageTextBinding(
	@NonNull CoordinatorLayout root,
	@NonNull ImageView image,
	@NonNull TextView label
	) {
		this.root = root;
		this.image = image;
		this.label = label;
	}
}
