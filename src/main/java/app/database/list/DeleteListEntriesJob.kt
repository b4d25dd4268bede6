/*
 * Removes a list's group titles and items, then the list row itself, all by one id.
 */
package app.database.list

import welrivia.tv.database.ListRepository as Repository

internal fun deleteListEntries(repository: Repository, listId: Long) {
    repository.groupTitleDao.deleteByListId(listId)
    repository.itemDao.deleteByListId(listId)
    repository.listDao.deleteByListId(listId)
}
