/*
 * Shows the Cast SDK's stock expanded controller with no added behavior.
 */
package welrivia.tv.activities

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

class CastPlayerActivity : ExpandedControllerActivity()
