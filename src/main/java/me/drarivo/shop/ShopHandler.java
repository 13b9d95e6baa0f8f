package me.drarivo.shop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Utility class that provides a single point of entry to use Shop objects.
 * All access to serialization and caching are prohibited to classes that are not this one.
 */
public final class ShopHandler {

    private final Plugin plugin;
    /**
     * Shared by every ShopHandler instance and keyed by item frame UUID, so each frame maps to at
     * most one Shop.
     */
    private static final Map<UUID, Shop> SHOPS_CACHE = new HashMap<>();
    /**
     * A frame counts as a shop only when amount, buy and sell are all stored; the owner key is
     * present only for player shops.
     */
    private final NamespacedKey ownerKey, amountKey, buyPriceKey, sellPriceKey;

    public ShopHandler(Plugin plugin) {
        this.plugin = plugin;
        ownerKey = new NamespacedKey(plugin, "owner");
        amountKey = new NamespacedKey(plugin, "amount");
        buyPriceKey = new NamespacedKey(plugin, "buy");
        sellPriceKey = new NamespacedKey(plugin, "sell");
    }

    /**
     * Method that removes shop from cache (Broken/destroyed shops should be uncached).
     * @param shop Shop to be removed from cache.
     */
    public void removeFromCache(Shop shop) {
        // Only the cached object is dropped; the PDC data stays, so the next getShop rebuilds the
        // shop from the frame.
        SHOPS_CACHE.remove(shop.itemFrame.getUniqueId());
    }

    /**
     * Completely removes shop and any associated data from item frame
     * @param shop Shop to be removed (ideally the one from getShop(*))
     */
    public void remove(Shop shop) {
        // Particles are stopped first, while the Shop is still in hand. The PDC is cleared last so
        // that later getShop calls find no data and return empty.
        shop.stopParticles(); // Cleanup
        SHOPS_CACHE.remove(shop.itemFrame.getUniqueId());
        clearAnyData(shop.itemFrame);
    }

    /**
     * Creates an ItemFrame PlayerShop instance
     * @param itemFrame ItemFrame where the shop will be located
     * @param owner The owner of the shop
     * @param amount Positive Integer value
     * @param buyPrice Positive Double value
     * @param sellPrice Positive Double value
     * @return PlayerShop instance associated with ItemFrame
     */
    public PlayerShop createPlayerShop(ItemFrame itemFrame, OfflinePlayer owner, int amount, double buyPrice, double sellPrice) {
        Objects.requireNonNull(itemFrame);
        Objects.requireNonNull(owner);
        boolean hasItemInItemframe = itemFrame.isValid() && itemFrame.getItem().getType() != Material.AIR;
        // Passes when neither price is negative and at least one is above zero, e.g. buy 10 and
        // sell 0 is accepted, buy 10 and sell -5 is not.
        boolean pricesArePositive = buyPrice >= 0 && sellPrice >= 0 && ((buyPrice > 0) || (sellPrice > 0));
        // The amount must fit one stack of the framed item, e.g. 1 to 16 for an item whose max
        // stack is 16.
        boolean isValidAmount = amount >= 1 && amount <= itemFrame.getItem().getMaxStackSize();
        boolean hasValidHoldingBlock = PlayerShop.isHolderBlockValid(itemFrame);
        // Checks run in this order, so only the first failing rule is reported.
        if (!hasItemInItemframe)
            throw new IllegalShopException("Itemframe must contain an item");
        if (!hasValidHoldingBlock)
            throw new IllegalShopException("Block holding itemframe is not valid");
        if (!pricesArePositive)
            throw new IllegalShopException("Prices must be positive");
        if (!isValidAmount)
            throw new IllegalShopException("Amount is not valid");
        // getShop also reads the PDC, so an uncached frame that still holds stored shop data
        // counts as a shop.
        if (getShop(itemFrame).isPresent())
            throw new IllegalShopException("Itemframe is already a shop");
        PersistentDataContainer pdc = itemFrame.getPersistentDataContainer();
        // If serialization fails, an empty array is stored, and reading it back later yields a
        // null owner.
        pdc.set(ownerKey, PersistentDataType.BYTE_ARRAY, serializeOfflinePlayer(Objects.requireNonNull(owner)));
        pdc.set(amountKey, PersistentDataType.INTEGER, amount);
        pdc.set(buyPriceKey, PersistentDataType.DOUBLE, buyPrice);
        pdc.set(sellPriceKey, PersistentDataType.DOUBLE, sellPrice);
        // The shop is built back through getShop from the data just written, so a new shop has the
        // same form as one reloaded later. orElseThrow cannot fire here, because all three keys
        // were just set.
        Shop shop = getShop(itemFrame).orElseThrow();
        shop.startParticles();
        SHOPS_CACHE.put(itemFrame.getUniqueId(), shop);
        // The cast holds because the owner key was written, which makes getShop build a
        // PlayerShop.
        return (PlayerShop) shop;
    }

    /**
     * Creates an ItemFrame ServerShop instance
     * @param itemFrame ItemFrame where the shop will be located
     * @param amount Positive Integer value
     * @param buyPrice Positive Double value
     * @param sellPrice Positive Double value
     * @return ServerShop instance associated with ItemFrame
     */
    public ServerShop createServerShop(ItemFrame itemFrame, int amount, double buyPrice, double sellPrice) {
        Objects.requireNonNull(itemFrame);
        boolean hasItemInItemframe = itemFrame.isValid() && itemFrame.getItem().getType() != Material.AIR;
        boolean pricesArePositive = buyPrice >= 0 && sellPrice >= 0 && ((buyPrice > 0) || (sellPrice > 0));
        boolean isValidAmount = amount >= 1 && amount <= itemFrame.getItem().getMaxStackSize();
        boolean hasValidHoldingBlock = ServerShop.isHolderBlockValid(itemFrame);
        if (!hasItemInItemframe)
            throw new IllegalShopException("Itemframe must contain an item");
        if (!hasValidHoldingBlock)
            throw new IllegalShopException("Block holding itemframe is not valid");
        if (!pricesArePositive)
            throw new IllegalShopException("Prices must be positive");
        if (!isValidAmount)
            throw new IllegalShopException("Amount is not valid");
        if (getShop(itemFrame).isPresent())
            throw new IllegalShopException("Itemframe is already a shop");
        // No owner key is written; its absence is what makes getShop build a ServerShop.
        PersistentDataContainer pdc = itemFrame.getPersistentDataContainer();
        pdc.set(amountKey, PersistentDataType.INTEGER, amount);
        pdc.set(buyPriceKey, PersistentDataType.DOUBLE, buyPrice);
        pdc.set(sellPriceKey, PersistentDataType.DOUBLE, sellPrice);
        Shop shop = getShop(itemFrame).orElseThrow();
        shop.startParticles();
        SHOPS_CACHE.put(itemFrame.getUniqueId(), shop);
        return (ServerShop) shop;
    }

    /**
     * Get a Shop object (if present) from ItemFrame. This is the only way to get a Shop object from an ItemFrame.
     * This method tries to find the Shop in cache, if not, it tries to reconstruct it using ItemFrame PDC.
     * @param itemFrame ItemFrame to get Shop from
     * @return A Shop object (PlayerShop or ServerShop) if present, else an Optional::empty
     */
    public Optional<Shop> getShop(ItemFrame itemFrame) {
        Objects.requireNonNull(itemFrame);
        // On a cache hit the PDC is not consulted at all.
        Shop shop = SHOPS_CACHE.get(itemFrame.getUniqueId());
        PersistentDataContainer pdc = itemFrame.getPersistentDataContainer();
        if (shop == null) {
            // With partial data the frame is not treated as a shop, and the method returns empty.
            if (pdc.getKeys().containsAll(List.of(amountKey, buyPriceKey, sellPriceKey))) {
                ItemStack product = itemFrame.getItem().asQuantity(pdc.get(amountKey, PersistentDataType.INTEGER));
                double buyPrice = pdc.get(buyPriceKey, PersistentDataType.DOUBLE),
                        sellPrice = pdc.get(sellPriceKey, PersistentDataType.DOUBLE);
                if (pdc.has(ownerKey)) {
                    // Player Shop
                    OfflinePlayer owner = deserializeOfflinePlayer(pdc.get(ownerKey, PersistentDataType.BYTE_ARRAY));
                    shop = new PlayerShop(plugin, itemFrame, owner, product, buyPrice, sellPrice);
                } else {
                    // Server Shop
                    shop = new ServerShop(plugin, itemFrame, product, buyPrice, sellPrice);
                }
                // Shops rebuilt here are cached, but their particles are not started by this
                // method.
                SHOPS_CACHE.put(itemFrame.getUniqueId(), shop);
            }
        }
        return Optional.ofNullable(shop);
    }

    /**
     * Removes all information about Shop from ItemFrame PDC
     * @param itemFrame Item frame to clear PDC
     */
    private void clearAnyData(ItemFrame itemFrame) {
        PersistentDataContainer pdc = itemFrame.getPersistentDataContainer();
        pdc.remove(ownerKey);
        pdc.remove(amountKey);
        pdc.remove(buyPriceKey);
        pdc.remove(sellPriceKey);
    }

    /**
     * Utility method to transform an OfflinePlayer into byte array.
     * Used in ItemFrame PDC for storing ShopOwner
     * @param player OfflinePlayer to transform
     * @return OfflinePlayer serialized as Byte Array
     */
    private static byte[] serializeOfflinePlayer(OfflinePlayer player) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The byte format must match what deserializeOfflinePlayer reads with the Bukkit object
        // streams.
        try (BukkitObjectOutputStream objectOutput = new BukkitObjectOutputStream(outputStream)) {
            objectOutput.writeObject(player);
            return outputStream.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * Utility method to transform a Byte Array into an OfflinePlayer object.
     * Used in ItemFrame PDC for getting back ShopOwner
     * @param arr OfflinePlayer serialized as Byte Array
     * @return OfflinePlayer Object (Or null if any error occurred)
     */
    @SuppressWarnings("DataFlowIssue")
    private static OfflinePlayer deserializeOfflinePlayer(byte[] arr) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(arr);
        try (BukkitObjectInputStream objectInput = new BukkitObjectInputStream(inputStream)) {
            return (OfflinePlayer) objectInput.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Any read failure gives a null owner instead of an exception.
            return null;
        }
    }

}
