/*
 * Holds two RecyclerViews; both parameters share a type, so argument order alone decides which
 * becomes firstList.
 */
package ui.binding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerPairBinding {
	@NonNull public final RecyclerView firstList;
	@NonNull public final RecyclerView secondList;

	public RecyclerPairBinding(@NonNull RecyclerView firstList, @NonNull RecyclerView secondList) {
		this.firstList = firstList;
		this.secondList = secondList;
	}
}
