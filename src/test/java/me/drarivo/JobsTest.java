/*
 * Runs each user-facing job of the plugin end to end: script lines go to the server started by
 * PluginTest, and the printed text, balances, inventories and frame data are checked. Most tests
 * start from playerShop, so their numbers trace from its fixed start: the owner has 500, the
 * client 200, the chest 40 diamonds, and the creation fee is 100.
 */
package me.drarivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import standin.StandinFrame;
import standin.StandinServer;

/** One test for each job the plug-in does, through the stand-in server. */
class JobsTest extends PluginTest {
    /**
     * Prefix of a frame's printed state up to its container contents, so asserts can check the
     * chest's diamond count after a trade.
     */
    private static final String SHOP = "1x Diamond; on CHEST: ";

    @Test
    void enablesWithAnEconomyAndDisablesItselfWithout() {
        assertTrue(plugin.isEnabled());
        assertTrue(new File(folder, "Butiko/config.yml").isFile());
        assertTrue(new File(folder, "Butiko/messages.yml").isFile());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last argument false starts a second server without an economy; its log goes to out
        // so the disable message can be read back.
        StandinServer bare = new StandinServer(new File(folder, "bare"), new PrintStream(out), false);
        JavaPlugin disabled = bare.load(Butiko.class.getClassLoader());
        assertFalse(disabled.isEnabled());
        assertTrue(out.toString().contains("[Butiko] No economy plugin found."));
        bare.run("join bob");
        // Commands still reach the disabled plugin, which answers that it is disabled instead of
        // running them.
        assertTrue(bare.run("bob /shop price").contains("plugin is disabled"));
    }

    @Test
    void createsAPlayerShopForTheFee() {
        assertTrue(playerShop("--buy 10 --sell 5 --amount 16").contains("[alice] chat: Shop created"));
        // The owner starts with 500 and pays the 100 creation fee, leaving 400.
        assertEquals(400, balance("alice"));
        assertTrue(run("show f1").contains("butiko:owner, butiko:amount=16, butiko:buy=10.0, butiko:sell=5.0"));
    }

    @Test
    void createsAServerShopOnAnySolidBlockWithoutFee() {
        // The block behind s1 is stone, not a container, and the admin create node lets carol make
        // a server shop there.
        String out = run("join carol 500", "perm carol butiko.admin.create true", "frame s1 STONE DIAMOND", "look carol s1",
                "carol /shop server --buy 10");
        assertTrue(out.contains("[carol] chat: Shop created"));
        assertEquals(500, balance("carol"));
        // With no --amount and no --sell the shop stores the default lot of 64 and a sell price of
        // 0.0, and no butiko:owner key.
        assertTrue(run("show s1").endsWith("data: butiko:amount=64, butiko:buy=10.0, butiko:sell=0.0\n"));
    }

    @Test
    void ownerRemovesTheShop() {
        playerShop("--buy 10");
        assertTrue(run("alice /shop remove").contains("[alice] chat: Shop removed"));
        assertTrue(run("show f1").endsWith("data: none\n"));
    }

    @Test
    void reloadRereadsConfigAndMessages() throws IOException {
        // Both files are overwritten before the reload command, which shows that it rereads them
        // from disk instead of keeping the loaded values.
        Files.writeString(new File(folder, "Butiko/config.yml").toPath(), "create_fee: 5.0\n");
        Files.writeString(new File(folder, "Butiko/messages.yml").toPath(), "shop_price: \"Fee: <fee>\"\nfiles_reloaded: Done\n");
        assertTrue(run("console /shop reload").contains("[console] chat: Done"));
        // The fee of 5.0 from the rewritten config fills the <fee> placeholder, formatted by the
        // economy as $5.00.
        assertEquals("[bob] chat: Fee: $5.00\n", run("join bob", "bob /shop price"));
    }

    @Test
    void priceTellsTheFeeOrTheExemption() {
        run("join bob", "join admin", "op admin");
        assertEquals("[bob] chat: Creating a shop costs $100.00\n", run("bob /shop price"));
        // An op is exempt from the fee, so it gets a different message instead of a price.
        assertEquals("[admin] chat: You create shops without a fee\n", run("admin /shop price"));
    }

    @Test
    void refusedSubcommandGetsTheUsage() {
        run("join bob");
        // bob may not run reload, so the executor's onFailure answers with the usage text.
        assertTrue(run("bob /shop reload").startsWith("[bob] chat: Usage: /shop"));
    }

    @Test
    void tabCompletesWhatTheSenderMayUse() {
        run("join bob", "join admin", "op admin");
        // The empty word offers only the subcommands bob may run, then the default subcommand's
        // flags, since "" names no subcommand and no flag is given yet.
        assertEquals("[bob] tab: player, remove, price, --buy, --sell, --amount\n", run("tab bob /shop "));
        assertTrue(run("tab admin /shop ").contains("player, server, remove, reload, price"));
        // The given words after player are --buy 3; the last is a value, not a flag, so the flags
        // not yet given are offered.
        assertEquals("[bob] tab: --sell, --amount\n", run("tab bob /shop player --buy 3 "));
    }

    @Test
    void clickShowsTheShopAndChangesNothing() {
        playerShop("--buy 10 --sell 5 --amount 16");
        // Without sneaking, both right and left click only show the shop, because
        // PlayerTransaction ignores non-sneaking players.
        String out = run("sneak bob off", "use bob f1", "hit bob f1");
        assertTrue(out.startsWith("[bob] action bar: alice · 16x Diamond · Sell for $5.00 · Buy for $10.00\n"));
        // The chest still holds its 40 diamonds, so nothing was traded.
        assertTrue(run("show f1").contains(SHOP + "40x Diamond"));
    }

    @Test
    void sneakingRightClickBuys() {
        playerShop("--buy 10 --sell 5 --amount 16");
        assertTrue(run("use bob f1").contains("[bob] action bar: You bought 16x Diamond for $10.00"));
        // One lot of 16 moves 10 from bob (200 to 190) to alice (400 to 410) and 16 diamonds out
        // of the chest, leaving 24.
        assertEquals(190, balance("bob"));
        assertEquals(410, balance("alice"));
        assertTrue(run("show bob").endsWith("16x Diamond\n"));
        assertTrue(run("show f1").contains(SHOP + "24x Diamond;"));
    }

    @Test
    void sneakingLeftClickSells() {
        playerShop("--buy 10 --sell 5 --amount 16");
        // bob holds 20 diamonds; selling one lot of 16 leaves him 4, pays him 5 (205) from alice
        // (395) and puts 16 into the chest, making 56.
        assertTrue(run("give bob DIAMOND 20", "hit bob f1").contains("[bob] action bar: You sold 16x Diamond for $5.00"));
        assertEquals(205, balance("bob"));
        assertEquals(395, balance("alice"));
        assertTrue(run("show bob").endsWith("4x Diamond\n"));
        assertTrue(run("show f1").contains(SHOP + "56x Diamond;"));
    }

    @Test
    void brokenFrameRemovesItsShop() {
        playerShop("--buy 10");
        StandinFrame frame = server.frame("f1");
        run("break f1");
        // Breaking the frame clears its shop data, and its particles stop too, so none appear over
        // the next 40 ticks.
        assertTrue(frame.getPersistentDataContainer().getKeys().isEmpty());
        assertFalse(run("wait 40").contains("particle"));
    }

    @Test
    void unloadStopsTheShopAndLoadRestartsIt() {
        playerShop("--buy 10 --amount 16");
        // While unloaded the frame shows no particles; once loaded again, one 20-tick wait brings
        // a particle back and trading works.
        assertFalse(run("unload f1", "wait 40").contains("particle"));
        assertTrue(run("load f1", "wait 20").contains("particle"));
        assertTrue(run("use bob f1").contains("You bought"));
    }

    @Test
    void particlesEveryTwentyTicksInFrontOfTheShop() {
        playerShop("--buy 10");
        String out = run("wait 40");
        // Splitting with limit -1 keeps the trailing empty piece, so pieces minus one counts the
        // matches: 40 ticks give 2 at one every 20 ticks.
        assertEquals(2, out.split("\\[world] particle: COMPOSTER x1 at 0.5 64.5 1.65 spread 0.15 0.15 0.0\n", -1).length - 1);
    }

    @Test
    void metricsAreStarted() {
        // bStats writes its own config next to the plugin's folder and sets serverUuid once
        // metrics start.
        YamlConfiguration bStats = YamlConfiguration.loadConfiguration(new File(folder, "bStats/config.yml"));
        assertTrue(bStats.isSet("serverUuid"));
    }
}
