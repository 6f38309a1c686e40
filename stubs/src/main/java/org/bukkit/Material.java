// Stand-in for the Bukkit API, which no registry here serves: the block and item types in use.
package org.bukkit;

public enum Material {
    AIR, OAK_SIGN, OAK_WALL_SIGN
}
