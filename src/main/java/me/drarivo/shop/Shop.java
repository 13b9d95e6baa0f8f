package me.drarivo.shop;

import java.util.Objects;
import java.util.stream.Stream;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * A {@link Shop} represents an item that is to be sold or bought for a configured price.
 * <p>Implementations decide where stock comes from and how payments are made. (Server, Player)</p>
 * Shops exist within {@link ItemFrame}s
 */
public abstract class Shop {
    /**
     * Status of a completed prompted shop transaction
     */
    public enum Transaction {
        SOLD_SUCCESFULLY,
        BOUGHT_SUCCESFULLY,

        BUY_ONLY,
        SELL_ONLY,

        SHOP_INSUFFICIENT_STOCK,
        SHOP_INSUFFICIENT_FUNDS,
        SHOP_INSUFFICIENT_SPACE,

        CLIENT_INSUFFICIENT_FUNDS,
        CLIENT_INSUFFICIENT_SPACE,
        CLIENT_INSUFFICIENT_ITEMS,

        UNKNOWN_FAILURE,
        ;

        /**
         * Only these two values play a trade sound in buy and sell.
         */
        public boolean isSuccess() {
            return equals(SOLD_SUCCESFULLY) || equals(BOUGHT_SUCCESFULLY);
        }
    }

    private static final Sound SELL_SOUND = Sound.sound(Key.key("entity.item_frame.add_item"), Sound.Source.NEUTRAL, 1, 1);
    private static final Sound BUY_SOUND = Sound.sound(Key.key("entity.item_frame.remove_item"), Sound.Source.NEUTRAL, 1, 1);

    protected final ItemFrame itemFrame;
    /**
     * Boxed from the double constructor parameters, so these are never null.
     */
    protected final Double buyPrice;
    protected final Double sellPrice;
    protected final ItemStack product;
    private final Plugin plugin;

    protected Shop(final Plugin plugin, final ItemFrame itemFrame, final ItemStack product, final double buyPrice, final double sellPrice) {
        // Only the frame is null-checked; product and prices are stored as given.
        this.itemFrame = Objects.requireNonNull(itemFrame);
        this.plugin = plugin;
        this.product = product;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
    }

    /**
     * Referent {@link ItemFrame} of this shop, used as the root to derive any particular context
     * @return The item frame holding this shop
     */
    ItemFrame getItemFrame() {
        return itemFrame;
    }

    /**
     * <p>Determines if the block the item frame is attached to can hold a shop.</p>
     *
     * <p><i>This does not indicate if:</i></p>
     * <ul>
     * <li><i>The shop has stock</i></li>
     * <li><i>The item or price are set</i></li>
     * </ul>
     *
     * @see #isValid()
     * @return true if this shop has a valid holding block
     */
    protected abstract boolean hasValidHoldingBlock();

    /**
     * Called after a client's purchase has passed the shop's checks.
     * @param client Asker
     * @param economy Economy model
     * @return Type of transaction taken
     */
    protected abstract Transaction onBuy(Player client, Economy economy);

    /**
     * Called after a client's sale has passed the shop's checks.
     * @param client Player selling to the shop
     * @param economy Economy model
     * @return Type of transaction taken
     */
    protected abstract Transaction onSell(Player client, Economy economy);

    /**
     * Stock of the shop, in units of the sold product.
     *
     * <p><b>Note that this method is not transactional</b>, there is no
     * guarantee of when the stock will be depleted.</p>
     *
     * @return Number of products left in stock
     */
    protected abstract int onStock();

    /**
     * <p>Assesses if the shop's item frame still exists, holds an item and
     * is attached to a valid holding block.</p>
     *
     * @return true if shop can exist
     * @see #hasValidHoldingBlock()
     */
    public boolean isValid() {
        // The frame entity must still exist, hold a non-air item, and hang on a block that the
        // subclass accepts.
        return itemFrame.isValid()
            && itemFrame.getItem().getType() != Material.AIR
            && hasValidHoldingBlock();
    }

    /**
     * <p>Returns the number of products left in the shop.</p>
     *
     * <p><b>Note that this method is not transactional</b>, there is no
     * guarantee of when the stock will be depleted.</p>
     *
     * @return Number of products left in stock.
     * If this shop is not {@link #isValid()} 0 is returned
     * @see #onStock()
     */
    public final int stock() {
        // An invalid shop reports 0 without asking the subclass, so onStock never runs on a
        // missing container.
        if (isValid()) {
            return onStock();
        }

        return 0;
    }

    /**
     * Attempts to sell for the configured {@link #buyPrice} to the given provided {@code client}
     * @param client Entity attempted to purchase from the server
     * @param economy Economy system
     * @return Attempt result
     */
    public final Transaction buy(final Player client, final Economy economy) {
        // Checks run in this order: validity, buy disabled, stock, client funds, client space.
        // Only a request that passes all of them reaches onBuy.
        if (!isValid()) {
            return Transaction.SHOP_INSUFFICIENT_STOCK;
        }

        // A buy price of exactly 0 disables buying.
        if (buyPrice() == 0d) {
            return Transaction.SELL_ONLY;
        }

        // For a player shop this is 0 whenever fewer than one full bundle is in the container.
        if (onStock() == 0) {
            return Transaction.SHOP_INSUFFICIENT_STOCK;
        }

        if (!economy.has(client, buyPrice)) {
            return Transaction.CLIENT_INSUFFICIENT_FUNDS;
        }

        // The client must have room for the whole bundle, for example 16 items for a product
        // amount of 16.
        if (capacityOf(client.getInventory().getStorageContents(), product) < product.getAmount()) {
            return Transaction.CLIENT_INSUFFICIENT_SPACE;
        }

        final var response = onBuy(client, economy);

        if (response.isSuccess()) {
            // The sound is emitted from the frame, and only after a successful trade.
            itemFrame.getWorld().playSound(BUY_SOUND, itemFrame);
        }

        return response;
    }

    /**
     * Attempts to purchase from the given provided {@code client} for the configured {@link #sellPrice}
     * @param client Entity that receives money and provides goods
     * @param economy Economy system
     * @return Attempt result
     * @throws IllegalShopException if this shop is not valid
     */
    public final Transaction sell(final Player client, final Economy economy) throws IllegalShopException {
        // Unlike buy, an invalid shop throws here; PlayerTransaction unregisters the shop when it
        // catches this.
        if (!isValid()) {
            throw new IllegalShopException();
        }

        // A sell price of exactly 0 disables selling.
        if (sellPrice() == 0d) {
            return Transaction.BUY_ONLY;
        }

        if (!client.getInventory().containsAtLeast(product, product.getAmount())) {
            return Transaction.CLIENT_INSUFFICIENT_ITEMS;
        }

        final var response = onSell(client, economy);

        if (response.isSuccess()) {
            itemFrame.getWorld().playSound(SELL_SOUND, itemFrame);
        }

        return response;
    }

    /**
     * Price in buying units to perform the purchase action of a {@link Shop}
     * @return Local currency units, if 0 purchase is forbidden
     */
    public final double buyPrice() {
        return buyPrice;
    }

    /**
     * Price in selling units to perform the sell action of a {@link Shop}
     * @return Local currency units, if 0 sell is forbidden
     */
    public final double sellPrice() {
        return sellPrice;
    }

    /**
     * Copy of the item the shop trades
     * @return Product the shop sells
     */
    public final ItemStack product() {
        return new ItemStack(product);
    }

    public final void startParticles() {
        ShopParticle.start(itemFrame, plugin);
    }

    public final void stopParticles() {
        ShopParticle.stop(itemFrame);
    }

    /**
     * Free room for the product, counting empty (null) slots and the unused part of similar
     * stacks. With a max stack of 64, 2 empty slots and 3 similar stacks totalling 150: 128 + (192
     * - 150) = 170.
     */
    static int capacityOf(final ItemStack[] storage, final ItemStack product) {
        final int emptySlots = (int) Stream.of(storage)
            .filter(Objects::isNull)
            .count();
        final int total = Stream.of(storage)
            .filter(Objects::nonNull)
            .filter(item -> item.isSimilar(product))
            .mapToInt(ItemStack::getAmount)
            .sum();

        final int stacksUsed = (int) Stream.of(storage)
            .filter(Objects::nonNull)
            .filter(item -> item.isSimilar(product))
            .count();

        final int leftoverCapacity = (stacksUsed  * product.getMaxStackSize()) - total;
        final int emptySlotsCapacity = emptySlots * product.getMaxStackSize();

        return emptySlotsCapacity + leftoverCapacity;
    }

    /**
     * The block the frame hangs on: the block at the frame's location, stepped one block toward
     * its attached face.
     */
    static Block getBlockHolding(final ItemFrame itemFrame) {
        return itemFrame.getWorld()
            .getBlockAt(itemFrame.getLocation())
            .getRelative(itemFrame.getAttachedFace());
    }
}
