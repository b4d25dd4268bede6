package welrivia.tv.database.entities

import androidx.annotation.Keep
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A saved playlist: one row of the list table. The fields are Java fields (@JvmField) because the
 * Java DAO code reads and writes them directly.
 */
@Keep
data class ListEntity(
        @JvmField var name: String,
        @JvmField var url: String,
        @JvmField var image: String = "",
        @JvmField var author: String = "",
        @JvmField var authorUrl: String = ""
) : Serializable {

    /**
     * Declared outside the constructor, like ItemEntity.id; 0 until the row is inserted.
     */
    @PrimaryKey
    @JvmField
    var id: Long = 0

    /**
     * Not a column of the list table (none of the migrations adds one); stays empty.
     */
    var description: String = ""
}
