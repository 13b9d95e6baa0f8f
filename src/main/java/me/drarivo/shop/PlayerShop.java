package me.drarivo.shop;

import java.util.Objects;
import java.util.stream.Stream;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.block.Barrel;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * {@link Shop} provided by a player.
 * <p>Transactions take their stock from, and store goods in, the {@link Chest}, {@link Barrel}
 * or {@link ShulkerBox} the item frame is attached to.</p>
 */
public final class PlayerShop extends Shop {
    private final OfflinePlayer owner;

    /**
     * Built only by ShopHandler, from the data stored in the item frame; the owner is paid for
     * buys and pays for sells.
     */
    protected PlayerShop(final Plugin plugin, final ItemFrame itemFrame, final OfflinePlayer owner, final ItemStack product, final double buyPrice, final double sellPrice) {
        super(plugin, itemFrame, product, buyPrice, sellPrice);
        this.owner = owner;
    }

    /**
     * Casts the holding block to Container; callers rely on hasValidHoldingBlock having been true,
     * as buy and sell check isValid first.
     */
    private Inventory getInventory() {
        final var container = (Container) getBlockHolding(itemFrame).getState();
        return container.getInventory();
    }

    @Override
    protected int onStock() {
        // Counts whole product bundles only, rounding down: 70 matching items with a product
        // amount of 16 gives 4. A product amount of 0 would throw ArithmeticException.
        return Stream.of(getInventory().getStorageContents())
            .filter(Objects::nonNull)
            .filter(item -> item.isSimilar(product))
            .mapToInt(ItemStack::getAmount)
            .sum()
            / product.getAmount();
    }

    @Override
    protected boolean hasValidHoldingBlock() {
        return  isHolderBlockValid(itemFrame);
    }

    public static boolean isHolderBlockValid(final ItemFrame itemFrame) {
        return getBlockHolding(itemFrame).getState() instanceof Container container
            && isAllowedContainer(container);
    }

    /**
     * Only chests, barrels and shulker boxes qualify; any other container, such as a hopper or
     * furnace, is rejected.
     */
    private static boolean isAllowedContainer(final Container container) {
        return container instanceof Chest
            || container instanceof Barrel
            || container instanceof ShulkerBox
            ;
    }

    /**
     * Provider of this shop
     * @return Owner who receives payments and pays for sales
     */
    public final OfflinePlayer owner() {
        return owner;
    }

    @Override
    protected Transaction onBuy(final Player client, final Economy economy) {
        // Pay the owner first; if this fails don't continue transaction
        final var depositOwner = economy.depositPlayer(owner, buyPrice);

        if (depositOwner.type != EconomyResponse.ResponseType.SUCCESS) {
            return Transaction.UNKNOWN_FAILURE;
        }

        final var withdrawFromClient = economy.withdrawPlayer(client, buyPrice);

        if (withdrawFromClient.type == EconomyResponse.ResponseType.SUCCESS) {
            // Items move only after both payments succeed; the client receives a copy of the
            // product.
            client.getInventory().addItem(new ItemStack(product));
            getInventory().removeItem(product);
            return Transaction.BOUGHT_SUCCESFULLY;
        } else {
            economy.withdrawPlayer(owner, buyPrice);
            return Transaction.UNKNOWN_FAILURE;
        }
    }

    @Override
    protected Transaction onSell(final Player client, final Economy economy) {

        // Check if owner has capacity / ability to support a sale
        if (!economy.has(owner, sellPrice)) {
            return Transaction.SHOP_INSUFFICIENT_FUNDS;
        }

        if (capacityOf(getInventory().getStorageContents(), product) < product.getAmount()) {
            return Transaction.SHOP_INSUFFICIENT_SPACE;
        }

        // Both legs always run; when either fails, each leg that succeeded is reversed below and
        // no items move.
        final var depositToClient = economy.depositPlayer(client, sellPrice);
        final var withdrawFromOwner = economy.withdrawPlayer(owner, sellPrice);

        if (depositToClient.type == EconomyResponse.ResponseType.SUCCESS
            && withdrawFromOwner.type == EconomyResponse.ResponseType.SUCCESS) {
                client.getInventory().removeItem(product);
                getInventory().addItem(new ItemStack(product));
                return Transaction.SOLD_SUCCESFULLY;
        }

        if (depositToClient.type == EconomyResponse.ResponseType.SUCCESS) {
            economy.withdrawPlayer(client, sellPrice);
        }

        if (withdrawFromOwner.type == EconomyResponse.ResponseType.SUCCESS) {
            economy.depositPlayer(owner, sellPrice);
        }

        return Transaction.UNKNOWN_FAILURE;
    }
}
