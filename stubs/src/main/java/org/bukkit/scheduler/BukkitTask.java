// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
}
