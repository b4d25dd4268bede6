/*
 * Adapts an Android SQLiteProgram to DatabaseProgram by passing each bind and close call straight
 * to the wrapped delegate.
 */
package app.core

import android.database.sqlite.SQLiteProgram
import sqlite.DatabaseProgram

open class SqliteProgramWrapper(@JvmField val delegate: SQLiteProgram) : DatabaseProgram {
    final override fun bindString(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    final override fun close() {
        delegate.close()
    }

    final override fun bindLong(index: Int, value: Long) {
        delegate.bindLong(index, value)
    }

    final override fun bindBlob(index: Int, value: ByteArray) {
        delegate.bindBlob(index, value)
    }

    /**
     * The parameters come in the order value, then index, and are swapped for the delegate, so
     * callers must pass the value first.
     */
    final override fun bindDouble(value: Double, index: Int) {
        delegate.bindDouble(index, value)
    }

    final override fun bindNull(index: Int) {
        delegate.bindNull(index)
    }
}
