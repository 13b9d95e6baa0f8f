// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit;

import java.util.Locale;

import net.kyori.adventure.translation.Translatable;

/** The few materials that the stand-in server's worlds use. */
public enum Material implements Translatable {
    AIR(64, false, true),
    STONE(64, true, true),
    TORCH(64, false, true),
    CHEST(64, true, true),
    BARREL(64, true, true),
    SHULKER_BOX(1, true, true),
    HOPPER(64, true, true),
    DIAMOND(64, false, false),
    EMERALD(64, false, false),
    BREAD(64, false, false),
    ENDER_PEARL(16, false, false),
    DIAMOND_SWORD(1, false, false),
    ENCHANTED_BOOK(1, false, false);

    private final int maxStackSize;
    private final boolean solid;
    private final boolean block;

    Material(int maxStackSize, boolean solid, boolean block) {
        this.maxStackSize = maxStackSize;
        this.solid = solid;
        this.block = block;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean isSolid() {
        return solid;
    }

    @Override
    public String translationKey() {
        return (block ? "block" : "item") + ".minecraft." + name().toLowerCase(Locale.ROOT);
    }
}
