// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.plugin;

public interface ServicesManager {
    /** The provider registered for the service, or null when there is none. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
