/*
 * Keeps one lazily created instance per service class in a single process-wide registry. Because
 * get is synchronized, two threads asking for a new class build it only once. A class without an
 * accessible no-argument constructor makes get throw.
 */
package core

/**
 * The app's shared services: one instance of each service class, made with its no-argument
 * constructor on first request and handed out from then on.
 */
class ServiceRegistry private constructor() {
    private val services = HashMap<Class<*>, Any>()

    @Synchronized
    fun <T : Any> get(serviceClass: Class<T>): T =
        serviceClass.cast(services.getOrPut(serviceClass) { serviceClass.getDeclaredConstructor().newInstance() })

    companion object {
        private val instance = ServiceRegistry()

        @JvmStatic
        fun getInstance() = instance
    }
}
