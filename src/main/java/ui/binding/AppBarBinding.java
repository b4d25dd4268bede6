/*
 * Holds the views of an app bar (its layout, a button, a search field, tabs and a toolbar) as
 * final fields. The constructor fills them from views the caller has already found; nothing here
 * looks views up or checks them for null.
 */
package ui.binding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class AppBarBinding {
	@NonNull public final AppBarLayout appBar;
	@NonNull public final AppCompatButton button;
	@NonNull public final SearchView searchView;
	@NonNull public final TabLayout tabs;
	@NonNull public final Toolbar toolbar;

	public AppBarBinding(
	@NonNull AppBarLayout appBar,
	@NonNull AppCompatButton button,
	@NonNull SearchView searchView,
	@NonNull TabLayout tabs,
	@NonNull Toolbar toolbar
	) {
		this.appBar = appBar;
		this.button = button;
		this.searchView = searchView;
		this.tabs = tabs;
		this.toolbar = toolbar;
	}
}
