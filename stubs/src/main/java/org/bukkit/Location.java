// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit;

public class Location {
    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /** Sets this location to base plus the offset, and returns it. */
    public Location add(Location base, double x, double y, double z) {
        this.x = base.x + x;
        this.y = base.y + y;
        this.z = base.z + z;
        return this;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
