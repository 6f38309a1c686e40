// Stand-in for the Bukkit API, which no registry here serves: equal to another of the same world and coordinates.
package org.bukkit;

public record Location(World world, int x, int y, int z) {
}
