// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package io.papermc.paper.event.player;

import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerItemFrameChangeEvent extends Event implements Cancellable {
    public enum ItemFrameChangeAction {
        PLACE,
        REMOVE,
        ROTATE
    }

    private final Player player;
    private final ItemFrame itemFrame;
    private final ItemFrameChangeAction action;
    private boolean cancelled;

    /**
     * Paper's constructor also takes the ItemStack being placed, removed or rotated; this one does
     * not.
     */
    public PlayerItemFrameChangeEvent(Player player, ItemFrame itemFrame, ItemFrameChangeAction action) {
        this.player = player;
        this.itemFrame = itemFrame;
        this.action = action;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemFrame getItemFrame() {
        return itemFrame;
    }

    public ItemFrameChangeAction getAction() {
        return action;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
