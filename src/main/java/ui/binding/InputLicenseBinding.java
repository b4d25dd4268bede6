package ui.binding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import welrivia.tv.ui.components.inputs.license.InputLicenseContainer;

/**
 * Groups the license input views under a NestedScrollView. headers, name and url are nested bindings, so
 * their views are reached through those objects.
 */
public final class InputLicenseBinding {
	@NonNull public final InputLicenseContainer license;
	@NonNull public final InputHeadersBinding headers;
	@NonNull public final NameInputBinding name;
	@NonNull public final NestedScrollView scrollView;
	@NonNull public final UrlInputBinding url;

	public InputLicenseBinding(
	@NonNull NestedScrollView scrollView,
	@NonNull InputLicenseContainer license,
	@NonNull InputHeadersBinding headers,
	@NonNull NameInputBinding name,
	@NonNull UrlInputBinding url
	) {
		this.scrollView = scrollView;
		this.license = license;
		this.headers = headers;
		this.name = name;
		this.url = url;
	}
}
