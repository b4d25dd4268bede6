/*
 * Serializable record of one list item; url is required and every other field is optional, with
 * listId filled in later for its list.
 */
package welrivia.tv.database.entities

import androidx.annotation.Keep
import androidx.room.PrimaryKey
import java.io.Serializable

@Keep
data class ItemEntity(
        val contentType: String? = null,
        val groupTitle: String? = null,
        val headers: List<Header>? = null,
        val license: License? = null,
        val logo: String? = null,
        val title: String? = "",
        val url: String,
        var listId: Long? = 0
) : Serializable {

    /**
     * Starts at 0 on every new instance.
     */
    @PrimaryKey
    var id: Long = 0
}
