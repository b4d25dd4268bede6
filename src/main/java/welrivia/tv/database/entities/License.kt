/*
 * Serializable pair of a license scheme and its URL, both mutable.
 */
package welrivia.tv.database.entities

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class License(var scheme: String, var url: String) : Serializable
