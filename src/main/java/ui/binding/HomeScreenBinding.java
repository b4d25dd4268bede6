/*
 * Groups the views of a home screen under a CoordinatorLayout root: a nested app bar binding, a
 * banner frame, an extended floating button, a nested status binding and a ViewPager2. The nested
 * bindings must be built first and passed in whole, for example the status part through
 * StatusBinding.bind.
 */
package ui.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class HomeScreenBinding {
	@NonNull public final CoordinatorLayout root;
	@NonNull public final AppBarBinding header;
	@NonNull public final FrameLayout banner;
	@NonNull public final ExtendedFloatingActionButton fab;
	@NonNull public final StatusBinding status;
	@NonNull public final ViewPager2 pager;

	public HomeScreenBinding(
	@NonNull CoordinatorLayout root,
	@NonNull AppBarBinding header,
	@NonNull FrameLayout banner,
	@NonNull ExtendedFloatingActionButton fab,
	@NonNull StatusBinding status,
	@NonNull ViewPager2 pager
	) {
		this.root = root;
		this.header = header;
		this.banner = banner;
		this.fab = fab;
		this.status = status;
		this.pager = pager;
	}
}
