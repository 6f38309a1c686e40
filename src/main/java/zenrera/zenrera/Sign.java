/*
 * Manages wait time sign items, their placement and their removal. getSign gives a player an oak
 * sign that carries marker lines. onPlace recognises those markers, finds the ride id from the
 * ride and park names through ZenreRa's maps, writes the current time and records the sign with
 * SignStorageUtil. onBreak deletes the record of a broken recorded sign. formatSign fills all four
 * lines from configured templates, for both onPlace and Rides.updateAllSigns.
 */
package zenrera.zenrera;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

import zenrera.zenrera.utils.Config;
import zenrera.zenrera.utils.SignStorageUtil;

public class Sign implements Listener {

    /**
     * Gives the player an oak sign item whose stored text is the marker layout read back by
     * onPlace. Line 1 is "ZenreRa.Park", line 2 the park's display name, line 3 "ZenreRa.Ride"
     * and line 4 the ride name.
     */
    public static void getSign(Player player, Integer ride) {
        ItemStack sign = new ItemStack(Material.OAK_SIGN);
        ItemMeta itemmeta = sign.getItemMeta();
        assert itemmeta != null;
        itemmeta.setDisplayName("§6Wait Time Sign");
        String rideName = null;
        String parkName = null;

        // Ride ids are string keys, so the Integer is matched by its text, and the park name is
        // found through the ride's park id. An unknown id leaves both names null.
        for (String i : ZenreRa.globalAllRides.keySet()) {
            if (i.equals(ride.toString())) {
                rideName = ZenreRa.globalAllRides.get(i);
                String parkId = ZenreRa.globalAllRidesPark.get(i);
                parkName = ZenreRa.globalAllParksFormated.get(parkId);
            }
        }

        List<String> lore = new ArrayList<>();
        lore.add("§7Ride: " + rideName);
        lore.add("§7Park: " + parkName);
        itemmeta.setLore(lore);
        sign.setItemMeta(itemmeta);

        // The sign state stored in the item's BlockStateMeta holds the four marker lines that
        // onPlace reads back after the player places the sign.
        BlockStateMeta blockStateMeta = (BlockStateMeta) itemmeta;
        BlockState blockState = blockStateMeta.getBlockState();

        if (blockState instanceof org.bukkit.block.Sign) {
            org.bukkit.block.Sign signState = (org.bukkit.block.Sign) blockState;
            signState.setLine(0, "ZenreRa.Park");
            assert parkName != null;
            signState.setLine(1, parkName);
            signState.setLine(2, "ZenreRa.Ride");
            assert rideName != null;
            signState.setLine(3, rideName);

            signState.update();
            blockStateMeta.setBlockState(signState);
            sign.setItemMeta(blockStateMeta);
        }

        player.getInventory().addItem(sign);
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        // Only oak standing and wall signs are handled, matching the item getSign creates.
        if (event.getBlock().getType().equals(Material.OAK_SIGN) || event.getBlock().getType().equals(Material.OAK_WALL_SIGN)) {
            org.bukkit.block.Sign signObject = (org.bukkit.block.Sign) event.getBlock().getState();

            if (signObject.getLine(0).equals("ZenreRa.Park") && signObject.getLine(2).equals("ZenreRa.Ride")) {
                String ride = signObject.getLine(3);
                String park = signObject.getLine(1);
                String rideId = null;

                // Every key is checked, so when several ids share this ride and park name the last
                // one in map order wins, whereas updateAllSigns takes the first.
                for (String i : ZenreRa.globalAllRides.keySet()) {
                    if (Objects.equals(ride, ZenreRa.globalAllRides.get(i)) && Objects.equals(park, ZenreRa.globalAllParksFormated.get(ZenreRa.globalAllRidesPark.get(i)))) {
                        rideId = i;
                    }
                }

                assert rideId != null;
                // This makes a live request during the place event; a null time leaves the marker
                // lines on the sign.
                formatSign(signObject, Rides.getWaitTime(Integer.parseInt(rideId)));

                // Only the names and position are stored, not the ride id, so updateAllSigns must
                // resolve the id again by name.
                SignStorageUtil.createSign(ride, park, signObject.getX(), signObject.getY(), signObject.getZ(), signObject.getWorld().getName());
                event.getPlayer().sendMessage("§6[ZenreRa] §eYou placed a wait time sign!");
            }
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        if (!event.getBlock().getType().equals(Material.OAK_SIGN) && !event.getBlock().getType().equals(Material.OAK_WALL_SIGN))
            return;

        org.bukkit.block.Sign signObject = (org.bukkit.block.Sign) event.getBlock().getState();
        List<SignStorageUtil> signs = SignStorageUtil.findAllSigns();

        // A record matches when its block is a sign at the broken block's location. Records in
        // unloaded worlds are skipped, and only the first match is deleted and reported.
        for (SignStorageUtil i : signs) {
            World world = Bukkit.getWorld(i.getWorld());
            if (world == null) continue;
            Block block = world.getBlockAt(i.getX(), i.getY(), i.getZ());
            // Check if the block is a sign
            if (block.getType().equals(Material.OAK_SIGN) || block.getType().equals(Material.OAK_WALL_SIGN)) {
                org.bukkit.block.Sign sign = (org.bukkit.block.Sign) block.getState();
                if (sign.getLocation().equals(signObject.getLocation())) {
                    SignStorageUtil.deleteSign(i.getId());
                    event.getPlayer().sendMessage("§6[ZenreRa] §cYou deleted a wait ride sign!");
                    return;
                }
            }
        }
    }

    /**
     * Each line i comes from the configured template for line i + 1 with {TIME} replaced, so a
     * template "Wait: {TIME}" and a time of "25" give "Wait: 25". A null time writes nothing and
     * skips the update.
     */
    public static void formatSign(org.bukkit.block.Sign sign, String waittime) {
        if (waittime != null) {
            for (int i = 0; i < 4; i++) {
                sign.setLine(i, new Config().loadSignText(i + 1).replace("{TIME}", waittime));
            }
            sign.update();
        }
    }
}
