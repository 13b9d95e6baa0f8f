// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String name);
}
