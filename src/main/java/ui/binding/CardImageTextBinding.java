/*
 * Holds a card with an image and a text label, set once by the constructor from views the caller
 * supplies; the fields cannot be reassigned afterwards.
 */
package ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

public final class CardImageTextBinding {
	@NonNull public final CardView card;
	@NonNull public final ImageView image;
	@NonNull public final TextView label;

	public CardImageTextBinding(
	@NonNull CardView card,
	@NonNull ImageView image,
	@NonNull TextView label
	) {
		this.card = card;
		this.image = image;
		this.label = label;
	}
}
