/*
 * Implements the database. createOpenHelper wires a RoomOpenHelper whose delegate creates the
 * three tables on a fresh database and checks an existing database's tables against the expected
 * columns. The same delegate forwards create, open and destructive-migration events to registered
 * callbacks. The invalidation tracker watches the same three tables, and DAOs are built on first
 * request and reused afterwards. clearAllTables empties every table in one transaction, then
 * checkpoints and compacts the file.
 */
package welrivia.tv.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.RoomOpenHelper.ValidationResult
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.database.ContentDao
import app.database.GroupTitleDao
import app.database.GroupTitleDaoImpl
import app.database.ItemDao
import app.database.ItemDaoImpl
import app.database.ListDao
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy is synchronized by default, so concurrent first calls share one DAO instance.
   */
  private val _groupTitleDao: Lazy<GroupTitleDaoImpl> = lazy {
    GroupTitleDaoImpl(this)
  }

  private val _itemDao: Lazy<ItemDaoImpl> = lazy {
    ItemDaoImpl(this)
  }

  private val _listDao: Lazy<ListDao> = lazy {
    ListDao(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(9) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `groupTitle` (`name` TEXT NOT NULL, `listId` INTEGER NOT NULL, PRIMARY KEY(`name`, `listId`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `item` (`contentType` TEXT, `groupTitle` TEXT, `headers` TEXT, `license` TEXT, `logo` TEXT, `title` TEXT, `url` TEXT NOT NULL, `listId` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `list` (`name` TEXT NOT NULL, `url` TEXT NOT NULL, `image` TEXT NOT NULL, `author` TEXT NOT NULL, `authorUrl` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the identity hash in room_master_table. On open, RoomOpenHelper compares the
        // stored value with the hash passed to it below, so the two must stay equal.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '892fa39e412d2c53f8a568ece6c72a84')")
      }

      // Runs when Room rebuilds the database destructively. The three tables are dropped first,
      // then each callback is told of the destructive migration.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `groupTitle`")
        db.execSQL("DROP TABLE IF EXISTS `item`")
        db.execSQL("DROP TABLE IF EXISTS `list`")
        if (mCallbacks != null) {
          for (index_0 in mCallbacks!!.indices) {
            mCallbacks!!.get(index_0).onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        if (mCallbacks != null) {
          for (index_0 in mCallbacks!!.indices) {
            mCallbacks!!.get(index_0).onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // The database reference and invalidation tracker are set up before any callback runs, so
        // callbacks see a database that is ready.
        mDatabase = db
        internalInitInvalidationTracker(db)
        if (mCallbacks != null) {
          for (index_0 in mCallbacks!!.indices) {
            mCallbacks!!.get(index_0).onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Removes any FTS sync triggers before migrations run.
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Compares each table read from the database with the expected definition. The first
      // mismatch returns false with the expected and found descriptions, and the tables after it
      // are not checked.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): ValidationResult {
        val _columnsGroupTitle: HashMap<String, TableInfo.Column> = HashMap(2)
        // Column arguments are name, type, not-null, primary-key position (0 means not in the key)
        // and default. groupTitle's key is composite, name at 1 and listId at 2, so one name can
        // appear once per list.
        _columnsGroupTitle.put("name", TableInfo.Column("name", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGroupTitle.put("listId", TableInfo.Column("listId", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGroupTitle: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesGroupTitle: HashSet<TableInfo.Index> = HashSet(0)
        val _infoGroupTitle: TableInfo = TableInfo("groupTitle", _columnsGroupTitle,
            _foreignKeysGroupTitle, _indicesGroupTitle)
        val _existingGroupTitle: TableInfo = read(db, "groupTitle")
        if (!_infoGroupTitle.equals(_existingGroupTitle)) {
          return ValidationResult(false, ("groupTitle(welrivia.tv.database.entities.GroupTitleEntity).\n"
              + " Expected:\n" + _infoGroupTitle + "\n" + " Found:\n" + _existingGroupTitle))
        }
        // In item only url and id are not null, and id alone is the key.
        val _columnsItem: HashMap<String, TableInfo.Column> = HashMap(9)
        _columnsItem.put("contentType", TableInfo.Column("contentType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItem.put("groupTitle", TableInfo.Column("groupTitle", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItem.put("headers", TableInfo.Column("headers", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItem.put("license", TableInfo.Column("license", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItem.put("logo", TableInfo.Column("logo", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItem.put("title", TableInfo.Column("title", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItem.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItem.put("listId", TableInfo.Column("listId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItem.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysItem: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesItem: HashSet<TableInfo.Index> = HashSet(0)
        val _infoItem: TableInfo = TableInfo("item", _columnsItem, _foreignKeysItem, _indicesItem)
        val _existingItem: TableInfo = read(db, "item")
        if (!_infoItem.equals(_existingItem)) {
          return ValidationResult(false, ("item(welrivia.tv.database.entities.ItemEntity).\n"
              + " Expected:\n" + _infoItem + "\n" + " Found:\n" + _existingItem))
        }
        // Every list column is not null, matching the NOT NULL DEFAULT '' columns the migrations
        // add.
        val _columnsList: HashMap<String, TableInfo.Column> = HashMap(6)
        _columnsList.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsList.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsList.put("image", TableInfo.Column("image", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsList.put("author", TableInfo.Column("author", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsList.put("authorUrl", TableInfo.Column("authorUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsList.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysList: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesList: HashSet<TableInfo.Index> = HashSet(0)
        val _infoList: TableInfo = TableInfo("list", _columnsList, _foreignKeysList, _indicesList)
        val _existingList: TableInfo = read(db, "list")
        if (!_infoList.equals(_existingList)) {
          return ValidationResult(false, ("list(welrivia.tv.database.entities.ListEntity).\n"
              + " Expected:\n" + _infoList + "\n" + " Found:\n" + _existingList))
        }
        return ValidationResult(true, null)
      }
    }, "892fa39e412d2c53f8a568ece6c72a84", "a7010789f25315027e128d36d84ded9d")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
        .callback(_openCallback).build()
    // The configured factory creates the actual helper under the configured database name.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    // There are no shadow tables or views, so only these three table names are observed.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "groupTitle", "item", "list")
  }

  public override fun clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // The three deletes commit together. setTransactionSuccessful is reached only if none of
      // them throws.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `groupTitle`")
      _db.execSQL("DELETE FROM `item`")
      _db.execSQL("DELETE FROM `list`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Runs after the transaction ends and copies write-ahead log content into the main database
      // file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    // Returns an empty list: this database has no automatic migrations.
    val _autoMigrations: MutableList<Migration> = Arrays.asList<Migration>()
    return _autoMigrations
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecs: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecs
  }

  /**
   * Each DAO type maps to an empty list, meaning none of them needs a type converter.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(GroupTitleDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ItemDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ContentDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  public override fun getGroupTitleDao(): GroupTitleDao = _groupTitleDao.value

  public override fun getItemDao(): ItemDao = _itemDao.value

  /**
   * Hands out the lazily built ListDao typed as ContentDao.
   */
  public override fun getListDao(): ContentDao = _listDao.value
}
