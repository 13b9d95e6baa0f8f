package me.drarivo;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinServer;

/**
 * Starts a stand-in server with an economy and a temporary plugins folder, and loads Butiko by its
 * plugin.yml, as the server does; lines are those of the README.
 */
public abstract class PluginTest {
    @TempDir
    protected File folder;
    protected StandinServer server;
    protected JavaPlugin plugin;

    @BeforeEach
    void start() {
        server = new StandinServer(folder, new PrintStream(OutputStream.nullOutputStream()), true);
        plugin = server.load(Butiko.class.getClassLoader());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Runs the lines, and returns what they printed. */
    protected String run(String... lines) {
        return Arrays.stream(lines).map(server::run).collect(Collectors.joining());
    }

    protected double balance(String name) {
        return server.economy().getBalance(server.player(name));
    }

    /** alice (500) makes frame f1, on a chest of 40 diamonds, a player shop; bob (200) looks at it, sneaking. */
    protected String playerShop(String flags) {
        return run("join alice 500", "join bob 200", "frame f1 CHEST DIAMOND", "stock f1 DIAMOND 40", "look alice f1",
                "alice /shop player " + flags, "look bob f1", "sneak bob on");
    }
}
