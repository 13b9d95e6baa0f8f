// Stand-in for a Paper server's player: 36 slots, permissions, sneaking and the frame looked at.
package standin;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public final class StandinPlayer implements Player, Serializable {
    private final StandinServer server;
    private final String name;
    private final UUID uuid;
    private final StandinInventory inventory = new StandinInventory(36);
    final Map<String, Boolean> permissions = new HashMap<>();
    boolean op;
    boolean sneaking;
    StandinFrame target;

    StandinPlayer(StandinServer server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Location getLocation() {
        return new Location(server.world, 0, 64, 4);
    }

    @Override
    public World getWorld() {
        return server.world;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Locale locale() {
        // Always US English, whereas Paper reports the locale the client sent.
        return Locale.US;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    /** The frame this player looks at, if it is still there. */
    @Override
    public Entity getTargetEntity(int maxDistance) {
        // Ignores maxDistance and line of sight, unlike Paper, which ray-traces up to that
        // distance.
        return target != null && target.isValid() ? target : null;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** A node set on the player wins, else an operator holds every node, else plugin.yml's default. */
    @Override
    public boolean hasPermission(String node) {
        // Unlike Paper, an operator here also holds nodes that plugin.yml declares with default
        // false or not op, which Paper denies to operators.
        return permissions.getOrDefault(node, op || server.permissionDefault(node, false));
    }

    @Override
    public void sendMessage(Component message) {
        server.print(name, "chat", message);
    }

    @Override
    public void sendActionBar(Component message) {
        server.print(name, "action bar", message);
    }

    @Override
    public String toString() {
        return name;
    }

    /** Serialized (as a shop's owner) by UUID and name alone. */
    private Object writeReplace() {
        return new Ref(uuid, name);
    }

    private record Ref(UUID uuid, String name) implements Serializable {
        private Object readResolve() {
            StandinPlayer player = ((StandinServer) Bukkit.getServer()).players.get(name);
            return player != null && player.uuid.equals(uuid) ? player : new OfflinePlayer() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public UUID getUniqueId() {
                    return uuid;
                }
            };
        }
    }
}
