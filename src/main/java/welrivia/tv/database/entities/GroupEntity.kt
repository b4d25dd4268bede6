package welrivia.tv.database.entities

import androidx.annotation.Keep

/**
 * A group title of a list: one row of the groupTitle table, keyed by (name, listId).
 */
@Keep
data class GroupEntity(val name: String, val listId: Long)
