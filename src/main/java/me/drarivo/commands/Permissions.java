package me.drarivo.commands;

import org.bukkit.permissions.Permissible;

/**
 * Permission containers.
 */
enum Permissions {
    /**
     * Each constant wraps one permission node string. ShopTabExecutor gates subcommands with
     * has(), while the ShopCreate hooks return getNode() for Player.hasPermission checks.
     */
    BUTIKO_COMMAND("butiko.command"),
    PLAYER_SHOP_NO_FEE("butiko.player.nofee"),
    CREATE_PLAYER_SHOP("butiko.player.create"),
    RELOAD_FILES("butiko.admin.reload"),
    CREATE_SERVER_SHOP("butiko.admin.create"),
    REMOVE_OTHER_PLAYER_SHOP("butiko.admin.remove");

    private String node;

    Permissions(String node) {
        this.node = node;
    }

    /**
     * Helper to check if the given {@link Permissible} is assigned with this {@link Permissions} container.
     *
     * @param permissible any permissible instance.
     * @return if the given permissible assigned with this permission container.
     */
    public boolean has(Permissible permissible) {
        return permissible.hasPermission(node);
    }

    /**
     * Gets the node provided.
     *
     * @return the node provided.
     */
    public String getNode() {
        return node;
    }
}
