/*
 * Checks two layers the playlist jobs depend on against fixed data. The first test builds a
 * version-6 SQLite file by hand under the Room database name. ListRepository then opens it, which
 * makes the migrations run up to version 9, and the test reads the list, its group and its items
 * back through the DAOs to compare the decoded header and licence columns. The second test writes
 * an M3U file where ListSource keeps its copy, parses it, and compares the list header and each
 * entry that toListEntity and toEntries build.
 */
package welrivia.tv

import android.database.sqlite.SQLiteDatabase
import app.config.ListSource
import app.database.toEntries
import app.database.toListEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import welrivia.tv.PlaylistWait.await
import welrivia.tv.PlaylistWait.offMain
import welrivia.tv.database.AppDatabase
import welrivia.tv.database.ListRepository
import welrivia.tv.database.entities.Header
import welrivia.tv.database.entities.ItemEntity
import welrivia.tv.database.entities.License
import welrivia.tv.database.entities.ListEntity

/** The rules the playlist jobs rest on: the database's migrations and column encoding, the M3U reader. */
@RunWith(RobolectricTestRunner::class)
class PlaylistRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun version6DatabaseMigratesTo9AndReadsItsJsonColumns() {
        // The shared instance is closed and dropped so that the next open reads the file written
        // below and runs the migrations on it.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        val file = app.getDatabasePath("list_database")
        file.parentFile!!.mkdirs()
        // The schema MIGRATION_6_7 starts from: list without image/author/authorUrl, item without
        // contentType and with a nullable url.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE list (name TEXT NOT NULL, url TEXT NOT NULL, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            db.execSQL("CREATE TABLE groupTitle (name TEXT NOT NULL, listId INTEGER NOT NULL, PRIMARY KEY(name, listId))")
            db.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, groupTitle TEXT, headers TEXT, " +
                "license TEXT, logo TEXT, title TEXT, url TEXT, listId INTEGER)")
            // This is Room's own bookkeeping table, and 42 is the row id Room uses. Together with
            // the user version set at the end, it makes the file look like a Room database at
            // version 6.
            db.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            db.execSQL("INSERT INTO room_master_table VALUES (42, ?)", arrayOf("version-6-hash"))
            db.execSQL("INSERT INTO list (id, name, url) VALUES (?, ?, ?)", arrayOf<Any>(7, "Old", "https://old.example/tv.m3u"))
            db.execSQL("INSERT INTO groupTitle VALUES (?, ?)", arrayOf<Any>("News", 7))
            val item = "INSERT INTO item (id, groupTitle, headers, license, logo, title, url, listId) VALUES (?, ?, ?, ?, ?, ?, ?, ?)"
            db.execSQL(item, arrayOf(1, "News", """[{"key":"User-Agent","value":"Old/1"}]""",
                """{"scheme":"clearKey","url":"https://keys.example/k"}""", "https://img.example/a.png", "A", "https://media.example/a", 7))
            // No licence as each writer leaves it: {} (org.json), "null" (Gson), NULL.
            db.execSQL(item, arrayOf(2, "News", "null", "{}", null, "B", "https://media.example/b", 7))
            db.execSQL(item, arrayOf(3, null, null, "null", null, "C", "https://media.example/c", 7))
            db.execSQL(item, arrayOf(4, null, null, null, null, "D", "https://media.example/d", 7))
            // Setting the SQLite user version to 6 is what makes Room take the migration path
            // starting from 6.
            db.version = 6
        }

        val repository = ListRepository(app)
        // The lookup by URL finds the old row. It keeps id 7, which the group and item queries
        // below use as their listId, and the columns the migrations added read back as the blank
        // values in the expected entity.
        val list = offMain { repository.listDao.findByUrl("https://old.example/tv.m3u") }!!
        assertEquals(ListEntity("Old", "https://old.example/tv.m3u", "", "", "") to 7L, list to list.id)
        // The version read after the open must be 9, which shows that every step from 6 to 9 ran.
        assertEquals(9, offMain { AppDatabase.instance!!.openHelper.readableDatabase.version })
        assertEquals(listOf("News"), repository.groupTitleDao.observeByListId(7).await().map { it.name })
        // Item 1's JSON headers and licence decode to a Header list and a License. The other three
        // rows give null for both, whatever form their empty value took. The first field, which
        // the parsing test fills from the manifest type, is null for every migrated row.
        assertEquals(
            listOf(
                ItemEntity(null, "News", listOf(Header("User-Agent", "Old/1")), License("clearKey", "https://keys.example/k"),
                    "https://img.example/a.png", "A", "https://media.example/a", 7),
                ItemEntity(null, "News", null, null, null, "B", "https://media.example/b", 7),
                ItemEntity(null, null, null, null, null, "C", "https://media.example/c", 7),
                ItemEntity(null, null, null, null, null, "D", "https://media.example/d", 7)
            ),
            repository.itemDao.observeByListId(7).await()
        )
    }

    @Test
    fun m3uLinesBecomeTheFieldsThePlayerReads() {
        val source = ListSource(app, "https://lists.example/edge.m3u")
        source.file().writeText(
            """
            ${'\uFEFF'}#EXTM3U name="Edge, list" author="Bo"
            #EXTINF:-1 tvg-logo="https://img.example/a,b.png" group-title="Kids, fun",Title, with, commas
            https://media.example/a.m3u8|user-agent=Agent%201&Referer=https://r.example/&Broken
            #EXTINF:-1 group-title="",No group
            #EXTVLCOPT:http-referrer=https://ref.example
            #EXTVLCOPT:network-caching=1000
            #KODIPROP:inputstream.adaptive.license_type=com.widevine.alpha
            #KODIPROP:inputstream.adaptive.license_key=https://lic.example/wv
            #KODIPROP:inputstream.adaptive.manifest_type=dash
            https://media.example/b.mpd
            media.example/not-an-entry.m3u8
            a bad line
            #EXTINF:-1,Licence type without key
            #KODIPROP:inputstream.adaptive.license_type=clearkey
            #KODIPROP:inputstream.adaptive.manifest_type=hls
            http://media.example/c
            #EXTINF:-1,Replaced title
            #EXTINF:-1,Last
            rtmp://media.example/d
            """.trimIndent()
        )
        // Traced by hand, the byte-order mark must not hide #EXTM3U, and the header's quoted name
        // keeps its comma. In the first entry, quoted attribute values keep their commas and the
        // title is whatever follows the attributes. The pipe suffix is cut from the URL and split
        // on & into headers: user-agent becomes User-Agent, %20 is decoded, and the part without =
        // is dropped.
        val playlist = source.parse()
        assertEquals(ListEntity("Edge, list", "", "", "Bo", ""), playlist.toListEntity())
        // Entry 2 takes its Referer from #EXTVLCOPT:http-referrer and ignores network-caching. Its
        // licence comes from the two KODIPROP lines, manifest_type dash gives mpd, and an empty
        // group-title gives null. The two lines after it add nothing. Entry 3 has a licence type
        // but no key, so it gets no licence, and hls maps to m3u8. When two #EXTINF lines come in
        // a row the later title wins, and both http and rtmp URLs are accepted.
        assertEquals(
            listOf(
                ItemEntity(null, "Kids, fun", listOf(Header("User-Agent", "Agent 1"), Header("Referer", "https://r.example/")),
                    null, "https://img.example/a,b.png", "Title, with, commas", "https://media.example/a.m3u8"),
                ItemEntity("mpd", null, listOf(Header("Referer", "https://ref.example")),
                    License("widevine", "https://lic.example/wv"), null, "No group", "https://media.example/b.mpd"),
                ItemEntity("m3u8", null, null, null, null, "Licence type without key", "http://media.example/c"),
                ItemEntity(null, null, null, null, null, "Last", "rtmp://media.example/d")
            ),
            playlist.toEntries()
        )
    }
}
