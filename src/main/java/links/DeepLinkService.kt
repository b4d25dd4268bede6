package links

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

/** The app's deep-link service: reads the dynamic link an intent carries. */
class DeepLinkService {
    /** The link data of [intent]; the task's result is null when the intent carries no link. */
    fun getLink(intent: Intent): Task<PendingDynamicLinkData?> =
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
}
