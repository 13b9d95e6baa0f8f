// Stand-in for a Paper server's item frame: hangs on the block north of it, facing south.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class StandinFrame implements ItemFrame {
    private final String id;
    private final UUID uuid = UUID.randomUUID();
    private final Location location;
    final DataContainer data = new DataContainer();
    ItemStack item;
    boolean valid = true;

    StandinFrame(String id, Location location, ItemStack item) {
        this.id = id;
        this.location = location;
        this.item = item;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public BlockFace getAttachedFace() {
        return BlockFace.NORTH;
    }

    @Override
    public BlockFace getFacing() {
        return BlockFace.SOUTH;
    }

    /** A copy, as in Paper; an empty frame holds air. */
    @Override
    public ItemStack getItem() {
        return item == null ? new ItemStack(Material.AIR, 0) : new ItemStack(item);
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public String toString() {
        return "frame " + id;
    }

    static final class DataContainer implements PersistentDataContainer {
        final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

        /**
         * Keeps the value itself, skipping the type's toPrimitive step and Paper's null checks,
         * and get casts it back without fromPrimitive.
         */
        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            values.put(key, value);
        }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            return type.getComplexType().cast(values.get(key));
        }

        @Override
        public boolean has(NamespacedKey key) {
            return values.containsKey(key);
        }

        @Override
        public void remove(NamespacedKey key) {
            values.remove(key);
        }

        @Override
        public Set<NamespacedKey> getKeys() {
            return Set.copyOf(values.keySet());
        }
    }
}
