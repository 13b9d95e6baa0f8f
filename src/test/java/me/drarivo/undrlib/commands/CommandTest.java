/*
 * Tests the command library: Command.parse on its own, then the executor's dispatch and tab
 * completion through the plugin's /shop command.
 */
package me.drarivo.undrlib.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import me.drarivo.PluginTest;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

class CommandTest extends PluginTest {
    @Test
    void parsesDeclaredFlagsUnknownFlagsSwitchesAndPositionals() {
        Command command = new Command("test") {
            {
                addFlag("buy");
                addFlag("sell");
            }

            @Override
            protected void onCommand(CommandSender sender, Inputs inputs) {
            }
        };
        // Traced: word is a positional; -3 does not start with --, so it is the value of the
        // declared buy; 1 goes to the unknown x; --sell is followed by --force, and --force ends
        // the list, so both are switches.
        Inputs inputs = command.parse(List.of("word", "--buy", "-3", "--x", "1", "--sell", "--force"));
        // getPositional is always empty, so the lookup falls through to the flag.
        assertEquals(Optional.of("-3"), inputs.getPositionalOrFlag("buy"));
        assertEquals(Optional.empty(), inputs.getFlag("sell"));
        assertTrue(inputs.getSwitch("sell"));
        assertTrue(inputs.getSwitch("force"));
        assertFalse(inputs.getSwitch("buy"));
        assertEquals(List.of("x"), List.copyOf(inputs.getUnknownFlags()));
        assertEquals(List.of("word"), List.copyOf(inputs.getLeftoverPositionals()));
    }

    @Test
    void executorDispatchesByFirstWordElseToTheDefault() {
        run("join alice 500", "op alice", "frame f1 CHEST DIAMOND", "look alice f1");
        assertTrue(run("alice /shop remove").contains("Look at a shop first"));
        // unknown names no subcommand, so the default runs with all the words and creates the
        // shop, leaving unknown as a positional.
        assertTrue(run("alice /shop unknown --buy 10").contains("Shop created"));
        assertTrue(run("show f1").contains("butiko:owner"));
        // The last given word --buy expects a value, so no flags are offered, and with two words
        // no subcommands are offered either.
        assertEquals("[alice] tab: \n", run("tab alice /shop --buy "));
        assertEquals("[alice] tab: remove, reload\n", run("tab alice /shop re"));
    }
}
