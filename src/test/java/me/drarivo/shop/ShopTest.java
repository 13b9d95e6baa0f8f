/*
 * Tests the trading rules of Shop and the storage of ShopHandler beneath the commands: each
 * refusal a buy or sell can return, undoing of failed payments, ownerless server shops, rebuilding
 * shops from frame data, capacity and stock counts, and the product display. Some tests drive the
 * game by script lines, others call Shop and ShopHandler directly with an economy of their own.
 */
package me.drarivo.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.drarivo.PluginTest;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ShopTest extends PluginTest {
    /**
     * A fresh ShopHandler on each call, so the shop returned is built from the frame's stored data
     * and nothing cached.
     */
    private Shop shop(String frame) {
        return new ShopHandler(plugin).getShop(server.frame(frame)).orElseThrow();
    }

    /** The stand-in economy, except that every payment to or from the player fails. */
    private Economy failingFor(OfflinePlayer player) {
        // Wraps the server's economy; only payments for the given player object, compared by
        // identity, fail.
        Economy economy = server.economy();
        // A FAILURE response moving nothing, returned for both withdrawals and deposits.
        EconomyResponse failure = new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "no");
        return new Economy() {
            public String format(double amount) {
                return economy.format(amount);
            }

            public boolean has(OfflinePlayer who, double amount) {
                return economy.has(who, amount);
            }

            public EconomyResponse withdrawPlayer(OfflinePlayer who, double amount) {
                return who == player ? failure : economy.withdrawPlayer(who, amount);
            }

            public EconomyResponse depositPlayer(OfflinePlayer who, double amount) {
                return who == player ? failure : economy.depositPlayer(who, amount);
            }
        };
    }

    @Test
    void buyRefusals() {
        playerShop("--sell 5 --amount 16");
        // The shop has only a sell price, so buying is refused.
        assertTrue(run("use bob f1").contains("You can only sell to this shop"));
        // f2 holds 10 diamonds, below its lot of 16.
        run("frame f2 CHEST DIAMOND", "stock f2 DIAMOND 10", "look alice f2", "alice /shop --buy 300 --amount 16", "look bob f2");
        assertTrue(run("use bob f2").contains("The shop is out of stock"));
        // Adding 6 makes 16, one full lot, so the next refusal is bob's 200 against the price of
        // 300.
        run("stock f2 DIAMOND 6");
        assertTrue(run("use bob f2").contains("You cannot afford this"));
        // 2304 stones are 36 stacks of 64, filling carol's 36 storage slots, so there is no room
        // for the product though her 1000 would pay.
        run("join carol 1000", "give carol STONE 2304", "look carol f2", "sneak carol on");
        assertTrue(run("use carol f2").contains("Your inventory is full"));
        assertEquals(1000, balance("carol"));
    }

    @Test
    void sellRefusals() {
        playerShop("--buy 10 --amount 16");
        // Only a buy price is set, so the sell is refused and bob keeps his 16 diamonds.
        assertTrue(run("give bob DIAMOND 16", "hit bob f1").contains("You can only buy from this shop"));
        // alice has now paid two fees, 500 - 100 - 100 = 300, below the sell price of 350.
        run("frame f2 CHEST DIAMOND", "look alice f2", "alice /shop --buy 500 --sell 350 --amount 16", "look bob f2");
        assertTrue(run("hit bob f2").contains("The shop owner cannot afford to buy"));
        // 1728 stones are 27 stacks of 64, filling the chest; with no --amount the lot is 64,
        // above bob's 16 diamonds, and 48 more make 64 that the full chest refuses.
        run("frame f3 CHEST DIAMOND", "stock f3 STONE 1728", "look alice f3", "alice /shop --sell 1 --buy 2", "look bob f3");
        assertTrue(run("hit bob f3").contains("You do not have enough items to sell"));
        assertTrue(run("give bob DIAMOND 48", "hit bob f3").contains("The shop is full"));
        // bob's balance is unchanged after every refusal.
        assertEquals(200, balance("bob"));
    }

    @Test
    void sellingToAShopThatIsNoLongerValidRemovesIt() {
        playerShop("--buy 10 --sell 5 --amount 16");
        // Unloading leaves the shop invalid; the sell throws IllegalShopException, which
        // PlayerTransaction answers by removing the shop without a message, so nothing is printed.
        run("give bob DIAMOND 16", "unload f1");
        assertEquals("", run("hit bob f1"));
        assertTrue(run("show f1").endsWith("data: none\n"));
    }

    @Test
    void failedPaymentsAreUndone() {
        playerShop("--buy 10 --sell 5 --amount 16");
        run("give bob DIAMOND 16");
        Economy failing = failingFor(server.player("bob"));
        // Both calls fail at bob's payment and return UNKNOWN_FAILURE; balances, the chest and
        // bob's diamonds all stay as before.
        assertEquals(Shop.Transaction.UNKNOWN_FAILURE, shop("f1").buy(server.player("bob"), failing));
        assertEquals(Shop.Transaction.UNKNOWN_FAILURE, shop("f1").sell(server.player("bob"), failing));
        assertEquals(400, balance("alice"));
        assertEquals(200, balance("bob"));
        assertTrue(run("show f1").contains("CHEST: 40x Diamond;"));
        assertTrue(run("show bob").endsWith("16x Diamond\n"));
    }

    @Test
    void serverShopsTradeWithNoOwner() {
        run("join admin 0", "op admin", "join bob 100", "frame s1 STONE DIAMOND", "look admin s1",
                "admin /shop server --buy 30 --sell 20 --amount 2", "look bob s1", "sneak bob on");
        // bob pays 30 for one lot of 2, then sells those 2 for 20: 100 - 30 + 20 = 90.
        assertTrue(run("use bob s1").contains("You bought 2x Diamond for $30.00"));
        // The second sell finds no diamonds left.
        assertTrue(run("hit bob s1", "hit bob s1").contains("You do not have enough items to sell"));
        assertEquals(90, balance("bob"));
        // No owner is paid or charged, and as an op admin paid no fee, so the balance stays 0.
        assertEquals(0, balance("admin"));
    }

    @Test
    void aNegativePriceIsRefused() {
        run("join alice", "frame f1 CHEST DIAMOND", "frame s1 STONE DIAMOND");
        ShopHandler handler = new ShopHandler(plugin);
        // A negative sell price for a player shop and a negative buy price for a server shop both
        // throw, and nothing is written to the frame.
        assertThrows(IllegalShopException.class, () -> handler.createPlayerShop(server.frame("f1"), server.player("alice"), 16, 10, -5));
        assertThrows(IllegalShopException.class, () -> handler.createServerShop(server.frame("s1"), 16, -10, 5));
        assertTrue(run("show f1").endsWith("data: none\n"));
    }

    @Test
    void capacityAndStockCount() {
        ItemStack diamonds = new ItemStack(Material.DIAMOND, 16);
        // The two empty slots take 64 each, the stacks of 50 and 36 have room for 14 and 28, the
        // full stack and the stone none: 128 + 14 + 28 = 170.
        ItemStack[] storage = {null, null, diamonds.asQuantity(64), diamonds.asQuantity(50), diamonds.asQuantity(36),
                new ItemStack(Material.STONE, 3)};
        assertEquals(170, Shop.capacityOf(storage, diamonds));

        playerShop("--buy 10 --amount 16");
        // The chest now holds 40 + 30 = 70 diamonds, which is 4 whole lots of 16.
        run("stock f1 DIAMOND 30");
        assertEquals(4, shop("f1").stock());
    }

    @Test
    void shopsAreRebuiltFromFrameDataAlone() {
        playerShop("--buy 10 --sell 5 --amount 16");
        // With both frames unloaded, the shops below come only from what their frames stored.
        run("op alice", "frame s1 STONE EMERALD", "look alice s1", "alice /shop server --sell 3", "unload f1", "unload s1");
        PlayerShop rebuilt = assertInstanceOf(PlayerShop.class, shop("f1"));
        assertEquals("alice", rebuilt.owner().getName());
        assertEquals(16, rebuilt.product().getAmount());
        assertEquals(10, rebuilt.buyPrice());
        assertEquals(3, assertInstanceOf(ServerShop.class, shop("s1")).sellPrice());
    }

    @Test
    void displayShowsEnchantmentsAndOnlyTheSetPrices() {
        run("join admin", "op admin", "frame w1 STONE DIAMOND_SWORD 1 sharpness:5 unbreaking:3", "look admin w1",
                "admin /shop server --buy 100", "frame b1 STONE ENCHANTED_BOOK 1 mending:1", "look admin b1",
                "admin /shop server --sell 7.5");
        // Enchantments are listed with their levels in roman numerals, and only the prices that
        // are set appear.
        assertEquals("[admin] action bar: 1x Diamond Sword (Sharpness V, Unbreaking III) · Buy for $100.00\n", run("use admin w1"));
        assertEquals("[admin] action bar: 1x Enchanted Book (Mending I) · Sell for $7.50\n", run("use admin b1"));
    }
}
