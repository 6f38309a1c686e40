// Stand-in for the Bukkit API, which no registry here serves: a block with a type and, for signs, four lines.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    String[] lines = {"", "", "", ""};

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        lines = new String[]{"", "", "", ""};
    }

    public BlockState getState() {
        return type == Material.OAK_SIGN || type == Material.OAK_WALL_SIGN ? new Sign(this) : new BlockState(this);
    }
}
