/*
 * Inflates the main activity layout and gathers its drawer, toolbar, banner, coordinator, floating
 * button, status panel and navigation view into one object. inflate checks the required views in a
 * fixed order and throws at the first one missing, naming its resource. It therefore either
 * returns a full binding or throws.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import welrivia.tv.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import androidx.viewbinding.ViewBindings;

public final class MainActivityBinding {
	@NonNull public final ToolbarBinding appBar;
	@NonNull public final FrameLayout bannerFrame;
	@NonNull public final CoordinatorLayout coordinator;
	@NonNull public final DrawerLayout drawerLayout;
	@NonNull public final FloatingActionButton fab;
	@NonNull public final StatusBinding frameStatus;
	@NonNull public final DrawerLayout drawer;
	@NonNull public final NavigationView navView;

	/**
	 * inflate passes the same root DrawerLayout as both drawer and drawerLayout.
	 */
	public MainActivityBinding(
	@NonNull DrawerLayout drawer,
	@NonNull ToolbarBinding appBar,
	@NonNull FrameLayout bannerFrame,
	@NonNull CoordinatorLayout coordinator,
	@NonNull DrawerLayout drawerLayout,
	@NonNull FloatingActionButton fab,
	@NonNull StatusBinding frameStatus,
	@NonNull NavigationView navView
	) {
		this.drawer = drawer;
		this.appBar = appBar;
		this.bannerFrame = bannerFrame;
		this.coordinator = coordinator;
		this.drawerLayout = drawerLayout;
		this.fab = fab;
		this.frameStatus = frameStatus;
		this.navView = navView;
	}

	@NonNull
	public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflated with no parent and not attached, so the caller places the root view itself.
		View root = inflater.inflate(R.layout.activity_main, (ViewGroup)null, false);
		ImageView logo = ViewBindings.findChildViewById(root, R.id.LogoMain);
		TextView title = ViewBindings.findChildViewById(root, R.id.Titleblueplay);
		// missingId is set before each required lookup so the shared throw at the end names the
		// view that failed; if appBarMain is absent, it keeps this first id.
		int missingId = R.id.appBarMain;
		View appBarView = ViewBindings.findChildViewById(root, R.id.appBarMain);
		if (appBarView != null) {
			Toolbar toolbar = ViewBindings.findChildViewById(appBarView, R.id.toolbar);
			// The toolbar is looked up inside the app bar view rather than the root, and a missing
			// one throws at once with its own name.
			if (toolbar == null) {
				String toolbarName = appBarView.getResources().getResourceName(R.id.toolbar);
				throw new NullPointerException("Missing required view with ID: ".concat(toolbarName));
			}

			// Throws ClassCastException unless the appBarMain view is an AppBarLayout; likewise,
			// the layout root must be a DrawerLayout further down.
			AppBarLayout appBarLayout = (AppBarLayout)appBarView;
			ToolbarBinding appBar = new ToolbarBinding(toolbar);
			missingId = R.id.banner;
			FrameLayout bannerFrame = ViewBindings.findChildViewById(root, R.id.banner);
			if (bannerFrame != null) {
				missingId = R.id.coordinator;
				CoordinatorLayout coordinator = ViewBindings.findChildViewById(root, R.id.coordinator);
				if (coordinator != null) {
					DrawerLayout drawerLayout = (DrawerLayout)root;
					missingId = R.id.fab_add;
					FloatingActionButton fab = ViewBindings.findChildViewById(root, R.id.fab_add);
					if (fab != null) {
						missingId = R.id.footer;
						LinearLayoutCompat footer = ViewBindings.findChildViewById(root, R.id.footer);
						if (footer != null) {
							missingId = R.id.frameLayoutStatus;
							View statusView = ViewBindings.findChildViewById(root, R.id.frameLayoutStatus);
							if (statusView != null) {
								// StatusBinding.bind checks the status frame's own children and
								// throws, naming whichever one it lacks.
								StatusBinding frameStatus = StatusBinding.bind(statusView);
								missingId = R.id.nav_view;
								NavigationView navView = ViewBindings.findChildViewById(root, R.id.nav_view);
								if (navView != null) {
									return new MainActivityBinding(drawerLayout, appBar, bannerFrame, coordinator, drawerLayout, fab, frameStatus, navView);
								}
							}
						}
					}
				}
			}
		}

		// For example, with banner and coordinator found but fab_add missing, missingId is
		// R.id.fab_add and the message ends with that id's full resource name.
		String resourceName = root.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
}
