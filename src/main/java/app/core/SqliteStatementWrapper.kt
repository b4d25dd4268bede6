/*
 * Adds statement execution to the program wrapper, sending inserts and update/delete calls to the
 * wrapped SQLiteStatement.
 */
package app.core

import android.database.sqlite.SQLiteStatement
import sqlite.DatabaseStatement

/**
 * The same statement is passed to the superclass, so bind calls and execution act on one object.
 */
class SqliteStatementWrapper(@JvmField val statement: SQLiteStatement) : SqliteProgramWrapper(statement), DatabaseStatement {
    final override fun executeUpdateDelete(): Int {
        return statement.executeUpdateDelete()
    }

    final override fun executeInsert(): Long {
        return statement.executeInsert()
    }
}
