package app.database.list

import welrivia.tv.database.Repository

/**
 * Deletes child rows before the list row itself.
 */
internal fun deleteListEntries(repository: Repository, listId: Long) {
    repository.groupDao.deleteByListId(listId)
    repository.itemDao.deleteByListId(listId)
    repository.settingsDao.deleteByListId(listId)
}
