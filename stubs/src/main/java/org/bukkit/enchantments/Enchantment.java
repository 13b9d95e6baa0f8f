// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.enchantments;

import net.kyori.adventure.translation.Translatable;

public abstract class Enchantment implements Translatable {
}
