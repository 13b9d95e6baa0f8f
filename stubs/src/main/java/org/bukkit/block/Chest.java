// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.block;

public interface Chest extends Container {
}
