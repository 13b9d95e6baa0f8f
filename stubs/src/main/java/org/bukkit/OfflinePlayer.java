// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
