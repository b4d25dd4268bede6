/*
 * Serializable key and value pair kept in an item's header list.
 */
package welrivia.tv.database.entities

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Header(val key: String, val value: String) : Serializable
