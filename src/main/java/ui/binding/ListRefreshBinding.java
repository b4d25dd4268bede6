/*
 * Holds a RecyclerView, a SwipeRefreshLayout and a LinearLayout container as final references, set
 * once by the constructor from views the caller supplies.
 */
package ui.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ListRefreshBinding {
	@NonNull public final LinearLayout container;
	@NonNull public final RecyclerView list;
	@NonNull public final SwipeRefreshLayout refresh;

	public ListRefreshBinding(
	@NonNull LinearLayout container,
	@NonNull RecyclerView list,
	@NonNull SwipeRefreshLayout refresh
	) {
		this.container = container;
		this.list = list;
		this.refresh = refresh;
	}
}
