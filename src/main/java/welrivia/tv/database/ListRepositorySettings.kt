// Out of the build: ListRepository.updateSettings, moved here verbatim. It belongs to another
// version of the app: nothing calls it, and it copies spVod, spPlayer, subtitle and audioSource,
// which no version of the list table (migrations 6 to 9) has, through settingsDao.insertItem.
package welrivia.tv.database

import model.ListEntity

class ListRepositorySettings {
    //set settings data

    suspend fun updateSettings(listEntity: ListEntity, name: String) {
        // If no row matches the name, nothing is written. Only these four fields are copied; the
        // rest of the stored row stays.
        val data = settingsDao.findByName(name)
        data?.let {
            data.spVod = listEntity.spVod
            data.spPlayer = listEntity.spPlayer
            data.subtitle = listEntity.subtitle
            data.audioSource = listEntity.audioSource
            settingsDao.insertItem(data)
        }
    }
}
