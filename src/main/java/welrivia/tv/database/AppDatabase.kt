/*
 * Declares the Room database with its three DAO getters and the migrations that carry a stored
 * database from schema 6 to 9. Each Migration runs when the stored version equals its start
 * version. They chain, so a version 6 database runs all three in order: add list.image, rebuild
 * item, add the list author columns.
 */
package welrivia.tv.database

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.database.ContentDao
import app.database.GroupTitleDao
import app.database.ItemDao

abstract class AppDatabase : RoomDatabase() {
    abstract fun getGroupTitleDao(): GroupTitleDao

    abstract fun getItemDao(): ItemDao

    abstract fun getListDao(): ContentDao

    companion object {
        /**
         * Volatile, so a value one thread writes is seen by the others. Nothing in this class
         * assigns it.
         */
        @Volatile
        var instance: AppDatabase? = null

        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE list ADD COLUMN image TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * Rebuilds item through a copy: itemTmp is created, every old row is copied over, then it
         * takes the old table's name. Ids are copied, so rows keep their ids. The new contentType
         * column is null for every copied row.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    execSQL(
                        "CREATE TABLE IF NOT EXISTS itemTmp" +
                                "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                                "contentType TEXT," +
                                "groupTitle TEXT," +
                                "headers TEXT," +
                                "license TEXT," +
                                "logo TEXT," +
                                "title TEXT," +
                                "url TEXT NOT NULL DEFAULT ''," +
                                "listId INTEGER)"
                    )
                    execSQL(
                        "INSERT INTO itemTmp(id, contentType, groupTitle, headers, license, logo, title, url, listId)" +
                                "SELECT id, null, groupTitle, headers, license, logo, title, url, listId FROM item"
                    )
                    // The old table must be dropped before the copy can take its name.
                    execSQL("DROP TABLE item")
                    execSQL("ALTER TABLE itemTmp RENAME TO item")
                }
            }
        }

        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    // Each ALTER adds a NOT NULL column with default '', so rows that already
                    // exist get an empty string.
                    execSQL("ALTER TABLE list ADD COLUMN author TEXT NOT NULL DEFAULT ''")
                    execSQL("ALTER TABLE list ADD COLUMN authorUrl TEXT NOT NULL DEFAULT ''")
                }
            }
        }
    }
}
