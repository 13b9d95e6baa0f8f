/*
 * Checks the shop creation command's refusals in the order they apply, the clamping of its amount
 * and prices, and who may remove a shop. Each refusal is reached by fixing the cause of the one
 * before, and balances are read afterwards to show that only a successful creation charges the
 * fee.
 */
package me.drarivo.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.drarivo.PluginTest;

import org.junit.jupiter.api.Test;

class ShopCreateTest extends PluginTest {
    @Test
    void refusalsComeInOrderAndTheFeeIsChargedOnlyWhenAllElsePasses() {
        // carol has 50, below the 100 fee; the frames give each refusal its cause: a hopper, an
        // empty chest frame, and two chest frames holding a diamond.
        run("join carol 50", "join alice 500", "frame h1 HOPPER", "frame e1 CHEST", "frame c1 CHEST DIAMOND", "frame c2 CHEST DIAMOND");
        assertEquals("[carol] chat: Look at an item frame first\n", run("carol /shop --buy 10"));
        assertTrue(run("look carol h1", "carol /shop --buy 10").contains("must hang on a Chest, Barrel or Shulker Box"));
        assertTrue(run("look carol e1", "carol /shop --buy 10").contains("Put the product in the item frame first"));
        // Neither abc nor 0 gives a usable price, so both count as missing.
        assertTrue(run("look carol c1", "carol /shop --buy abc --sell 0").contains("Give a buy price, a sell price or both"));
        assertTrue(run("carol /shop --buy NaN --sell Infinity").contains("Give a buy price, a sell price or both"));
        // Equal prices are refused; the buy price must be strictly above the sell price.
        assertTrue(run("carol /shop --buy 5 --sell 5").contains("The buy price must be higher than the sell price"));
        // Every other check now passes, so only the fee is left to fail: 50 is below 100.
        assertTrue(run("carol /shop --buy 10 --sell 5").contains("You cannot pay the shop creation fee"));
        assertEquals(50, balance("carol"));

        run("look alice c2", "alice /shop --buy 10");
        // c2 became alice's shop the line before, costing her 100 (500 to 400).
        assertTrue(run("look carol c2", "carol /shop --buy 10").contains("This item frame is already a shop"));
        // Without the create node the default subcommand fails its predicate, so the usage is
        // shown.
        assertTrue(run("perm carol butiko.player.create false", "carol /shop --buy 10").contains("Usage: /shop"));
        assertEquals(50, balance("carol"));
        assertEquals(400, balance("alice"));
    }

    @Test
    void amountAndPricesAreClamped() {
        run("join admin", "op admin", "frame p1 CHEST ENDER_PEARL", "frame d1 CHEST DIAMOND", "look admin p1",
                "admin /shop --buy 10 --sell -3 --amount 20", "look admin d1", "admin /shop --sell 2,5 --amount x");
        // Ender pearls stack to 16, so an amount of 20 becomes 16, and a sell price of -3 becomes
        // 0.0.
        assertTrue(run("show p1").endsWith("butiko:amount=16, butiko:buy=10.0, butiko:sell=0.0\n"));
        // 2,5 is read as 2.5, and the unreadable amount x falls back to 64.
        assertTrue(run("show d1").endsWith("butiko:amount=64, butiko:buy=0.0, butiko:sell=2.5\n"));
    }

    @Test
    void removeNeedsOwnershipOrTheAdminNode() {
        run("join alice 500", "join bob", "frame f1 CHEST DIAMOND", "frame s1 STONE DIAMOND", "op alice", "look alice f1",
                "alice /shop --buy 10", "look alice s1", "alice /shop server --buy 10", "look bob f1");
        // bob neither owns f1 nor has an admin node.
        assertTrue(run("bob /shop remove").contains("[bob] chat: You are not allowed to do that"));
        assertTrue(run("look bob s1", "bob /shop remove").contains("You are not allowed to do that"));
        assertTrue(run("look bob none", "bob /shop remove").contains("Look at a shop first"));
        // The admin remove node lets bob remove another player's shop, but the server shop s1 is
        // still refused.
        run("perm bob butiko.admin.remove true", "look bob f1");
        assertTrue(run("bob /shop remove").contains("Shop removed"));
        assertTrue(run("look bob s1", "bob /shop remove").contains("You are not allowed to do that"));
    }
}
