// Stand-in for a Paper server's world: blocks by position, chests, barrels, shulker boxes and
// hoppers holding 27-slot inventories; particles and sounds are printed.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.sound.Sound;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.Inventory;

/**
 * Block types and container inventories live in two maps keyed by an "x,y,z" string, and each
 * block is a view that looks these maps up on every call, so a position never set reads as air.
 */
final class StandinWorld implements World {
    private final StandinServer server;
    private final Map<String, Material> types = new HashMap<>();
    private final Map<String, StandinInventory> inventories = new HashMap<>();

    StandinWorld(StandinServer server) {
        this.server = server;
    }

    private static String key(int x, int y, int z) {
        return x + "," + y + "," + z;
    }

    void setType(int x, int y, int z, Material type) {
        types.put(key(x, y, z), type);
        if (new StandinBlock(x, y, z).getState() instanceof Container) {
            // Every container type gets 27 slots here, hoppers included, whereas a real hopper
            // inventory has 5.
            inventories.put(key(x, y, z), new StandinInventory(27));
        }
    }

    @Override
    public Block getBlockAt(Location location) {
        return new StandinBlock(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        server.print("world", "particle", particle + " x" + count + " at " + location
                + " spread " + offsetX + " " + offsetY + " " + offsetZ);
    }

    @Override
    public void playSound(Sound sound, Sound.Emitter emitter) {
        server.print("world", "sound", sound.name().value() + " from " + emitter);
    }

    private static class State implements BlockState {
    }

    private static class ContainerState extends State implements Container {
        private final Inventory inventory;

        ContainerState(Inventory inventory) {
            this.inventory = inventory;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    private static final class ChestState extends ContainerState implements Chest {
        ChestState(Inventory inventory) {
            super(inventory);
        }
    }

    private static final class BarrelState extends ContainerState implements Barrel {
        BarrelState(Inventory inventory) {
            super(inventory);
        }
    }

    private static final class ShulkerBoxState extends ContainerState implements ShulkerBox {
        ShulkerBoxState(Inventory inventory) {
            super(inventory);
        }
    }

    final class StandinBlock implements Block {
        private final int x, y, z;

        StandinBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public Block getRelative(BlockFace face) {
            return new StandinBlock(x + face.getModX(), y + face.getModY(), z + face.getModZ());
        }

        @Override
        public Material getType() {
            return types.getOrDefault(key(x, y, z), Material.AIR);
        }

        @Override
        public boolean isSolid() {
            return getType().isSolid();
        }

        @Override
        public BlockState getState() {
            StandinInventory inventory = inventories.get(key(x, y, z));
            return switch (getType()) {
                case CHEST -> new ChestState(inventory);
                case BARREL -> new BarrelState(inventory);
                case SHULKER_BOX -> new ShulkerBoxState(inventory);
                // A hopper's state is a plain container here, so it is not an instance of
                // org.bukkit.block.Hopper as it is on Paper.
                case HOPPER -> new ContainerState(inventory);
                default -> new State();
            };
        }

        StandinInventory inventory() {
            return inventories.get(key(x, y, z));
        }
    }
}
