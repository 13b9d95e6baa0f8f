/*
 * Keeps one repeating scheduler task per item frame that spawns a single composter particle just
 * in front of the frame once a second; a static map from frame UUID to task id lets stop cancel
 * the task that start began.
 */
package me.drarivo.shop;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ItemFrame;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Utility class used to produce particles.
 */
final class ShopParticle extends BukkitRunnable {

    private static final Random RANDOM = new Random();
    private static final Map<UUID, Integer> ACTIVE_PARTICLES = new HashMap<>();

    private Location particleLocation;
    private double spreadZ, spreadY, spreadX;
    private World world;

    private ShopParticle(ItemFrame itemframe) {
        Location loc = itemframe.getLocation();
        this.world = loc.getWorld();
        BlockFace facing = itemframe.getFacing();
        double offsetRatio = 0.15;
        double offSetX = facing.getModX() * offsetRatio;
        double offSetY = facing.getModY() * offsetRatio;
        double offSetZ = facing.getModZ() * offsetRatio;
        double spread = 0.15;
        // Spread is set only on the axes the frame does not face, so particles scatter across its
        // face. For example, facing north (modZ -1) gives spreadX and spreadY 0.15, spreadZ 0, and
        // a Z offset of -0.15.
        this.spreadX = facing.getModX() == 0 ? spread : 0;
        this.spreadY = facing.getModY() == 0 ? spread : 0;
        this.spreadZ = facing.getModZ() == 0 ? spread : 0;
        this.particleLocation = loc.add(loc, offSetX, offSetY, offSetZ);
    }

    @Override
    public void run() {
        world.spawnParticle(Particle.COMPOSTER, particleLocation, 1, spreadX, spreadY, spreadZ);
    }

    public static int start(ItemFrame itemFrame, Plugin plugin) {
        // The random start delay of 0 to 20 ticks staggers frames so they do not all emit on the
        // same tick; the period of 20 ticks is one second.
        int taskId = new ShopParticle(itemFrame)
                .runTaskTimer(plugin, RANDOM.nextInt(0, 21), 20)
                .getTaskId();
        ACTIVE_PARTICLES.put(itemFrame.getUniqueId(), taskId);
        return taskId;
    }

    public static void stop(ItemFrame itemframe) {
        // Frames with no recorded task are ignored.
        if (ACTIVE_PARTICLES.containsKey(itemframe.getUniqueId())) {
            Bukkit.getScheduler().cancelTask(ACTIVE_PARTICLES.get(itemframe.getUniqueId()));
            ACTIVE_PARTICLES.remove(itemframe.getUniqueId());
        }
    }

}
