/*
 * Builds the shared lookup tables in ZenreRa from the feed and reads live wait times from it.
 * init_parks takes the park list, keeps parks according to Settings and calls InitParkRides for
 * each park it keeps; InitParkRides stores ride id to cleaned name and ride id to park id.
 * getWaitTime and updateAllSigns later fetch a park's queue_times.json again for current times,
 * finding parks and rides through the ids those maps hold. updateAllSigns also needs
 * globalAllParksFormated, which maps park ids to the park names written on signs, to turn a sign's
 * stored names back into ids. Every feed is read as one line of text.
 */
package zenrera.zenrera;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

import zenrera.zenrera.utils.Config;
import zenrera.zenrera.utils.SignStorageUtil;

/**
 * Loads park and ride data from the remote JSON feed into the shared maps in ZenreRa. It also
 * refreshes the placed wait time signs from that feed.
 */
public class Rides {

    /**
     * Each element of the top-level JSON array may hold a "parks" array. Every park that passes
     * the filter is added to globalAllParks under its id as a string, and then its rides are
     * loaded. On an IO failure it logs and returns before touching any map.
     */
    public static void init_parks() {
        String finalpark = "An error occurred while reading the parks.";
        JsonParser parser = new JsonParser();

        try {
            URL url = new URL(new Config().loadQueueTimesUrl() + "/parks.json");
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(url.openStream()));

            // Only the first line is read, so the whole JSON body must arrive on a single line.
            String parkstr = in.readLine();

            in.close();

            if (parkstr != null)
                finalpark = parkstr;

        } catch (IOException e) {
            Bukkit.getLogger().warning("§c[ZenreRa] " + finalpark + " " + e.getMessage());
            return;
        }


        JsonElement json = parser.parse(finalpark);

        JsonArray parkGlobalArray = json.getAsJsonArray();

        for (JsonElement i : parkGlobalArray) {
            if (i.getAsJsonObject().has("parks")) {
                JsonArray parkArray = i.getAsJsonObject().getAsJsonArray("parks");

                for (JsonElement park : parkArray) {
                    JsonObject parkObject = park.getAsJsonObject();
                    int id = parkObject.get("id").getAsInt();

                    // With the inverse flag set, the id list selects the only parks loaded. When
                    // it is unset, as Settings returns it, the list names parks to skip. Example
                    // with the flag unset: id 97 is in the list and is skipped, while an id such
                    // as 12, which is not listed, is stored as "12" and its rides are fetched.
                    if (Settings.getInversedQuery()) {
                        if (Settings.getIgnoredParks().contains(id)) {
                            ZenreRa.globalAllParks.put(Integer.toString(id), parkObject.get("name").getAsString());
                            // Each kept park costs one more request, made in turn on the calling
                            // thread, so this loop's time grows with the number of parks.
                            InitParkRides(id);
                        }
                    } else {
                        if (!Settings.getIgnoredParks().contains(id)) {
                            ZenreRa.globalAllParks.put(Integer.toString(id), parkObject.get("name").getAsString());
                            InitParkRides(id);
                        }
                    }
                }
            }
        }
    }

    /**
     * Records every ride of one park in globalAllRides and globalAllRidesPark, keyed by ride id as
     * a string. Rides come from the top-level "rides" array and from each land's "rides" array. A
     * later entry with the same id overwrites an earlier one, and an IO failure logs and leaves
     * the maps unchanged.
     */
    public static void InitParkRides(Integer park) {
        String finalrides = "An error occurred while reading the rides.";
        JsonParser parser = new JsonParser();

        try {
            URL url = new URL(new Config().loadQueueTimesUrl() + "/parks/" + park + "/queue_times.json");
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(url.openStream()));

            String ridesstr = in.readLine();

            in.close();

            if (ridesstr != null)
                finalrides = ridesstr;

        } catch (IOException e) {
            Bukkit.getLogger().warning("§c[ZenreRa] " + finalrides + " " + e.getMessage());
            return;
        }

        JsonElement json = parser.parse(finalrides);

        JsonArray rides = json.getAsJsonObject().getAsJsonArray("rides");

        if (rides.size() >= 1) {
            for (JsonElement i : rides) {
                JsonObject rideElement = i.getAsJsonObject();
                // Spaces become underscores and the ® mark is dropped, so "Big Loop®" is stored as
                // "Big_Loop"; this is the form getSign writes on signs and the form onPlace and
                // updateAllSigns match against.
                String name = rideElement.get("name").getAsString().replace(" ", "_").replace("®", "").replace(" ", "");
                String key = rideElement.get("id").getAsString();
                ZenreRa.globalAllRides.put(key, name);
                ZenreRa.globalAllRidesPark.put(key, String.valueOf(park));
            }
        }

        // Rides grouped under lands are stored the same way, so the park's entries are the union
        // of both lists.
        JsonArray lands = json.getAsJsonObject().getAsJsonArray("lands");

        if (lands.size() >= 1) {
            for (JsonElement i : lands) {
                JsonObject landElement = i.getAsJsonObject();
                JsonArray landRides = landElement.getAsJsonArray("rides");

                if (landRides.size() >= 1) {
                    for (JsonElement landRide : landRides) {
                        JsonObject rideElement = landRide.getAsJsonObject();
                        String name = rideElement.get("name").getAsString().replace(" ", "_").replace("®", "").replace(" ", "");
                        String key = rideElement.get("id").getAsString();
                        ZenreRa.globalAllRides.put(key, name);
                        ZenreRa.globalAllRidesPark.put(key, String.valueOf(park));
                    }
                }
            }
        }
    }

    /**
     * Fetches the park's feed live and returns the ride's wait time as text, or null when the ride
     * is not in it or the feed can't be read. The park comes from globalAllRidesPark, so
     * InitParkRides must already have loaded this ride.
     */
    public static String getWaitTime(Integer ride) {
        String finalrides = "An error occurred while reading the rides.";

        String park = ZenreRa.globalAllRidesPark.get(ride.toString());
        JsonParser parser = new JsonParser();

        try {
            URL url = new URL(new Config().loadQueueTimesUrl() + "/parks/" + park + "/queue_times.json");
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(url.openStream()));

            String ridesstr = in.readLine();

            in.close();

            if (ridesstr != null)
                finalrides = ridesstr;

        } catch (IOException e) {
            Bukkit.getLogger().warning("§c[ZenreRa] " + finalrides + " " + e.getMessage());
            return null;
        }

        JsonElement json = parser.parse(finalrides);
        JsonArray rides = json.getAsJsonObject().getAsJsonArray("rides");

        // Top-level rides are searched first and the first id match returns; land rides are
        // searched only when none matched there.
        if (rides.size() >= 1) {
            for (JsonElement i : rides) {
                JsonObject rideElement = i.getAsJsonObject();

                if (Objects.equals(rideElement.get("id").getAsString(), ride.toString())) {
                    // getAsString turns a numeric wait time into text, so 25 is returned as "25",
                    // ready for the {TIME} placeholder.
                    return rideElement.get("wait_time").getAsString();
                }
            }
        }

        JsonArray lands = json.getAsJsonObject().getAsJsonArray("lands");
        if (lands.size() >= 1) {
            for (JsonElement i : lands) {
                JsonArray landRides = i.getAsJsonObject().getAsJsonArray("rides");

                if (landRides.size() >= 1) {
                    for (JsonElement landRide : landRides) {
                        JsonObject rideElement = landRide.getAsJsonObject();
                        if (Objects.equals(rideElement.get("id").getAsString(), ride.toString())) {
                            return rideElement.get("wait_time").getAsString();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Run by the repeating task set up in ZenreRa. It first drops stored signs whose world isn't
     * loaded or whose block is no longer an oak sign. It then fetches a park feed once for each
     * distinct ride name found on signs, not once per park, collects times by ride id and writes
     * them onto the remaining signs.
     */
    public static void updateAllSigns() {
        List<SignStorageUtil> signs = SignStorageUtil.findAllSigns();

        if (signs.isEmpty()) return;

        // ridesToCheck maps each ride name on a sign to its park name, taken from the first sign
        // seen with that name; ridesTime maps ride id to the wait time text found in the feeds.
        HashMap<String, String> ridesToCheck = new HashMap<>();
        HashMap<String, String> ridesTime = new HashMap<>();

        for (SignStorageUtil i : signs) {
            if (!ridesToCheck.containsKey(i.getRide())) {
                ridesToCheck.put(i.getRide(), i.getPark());
            }
        }

        String finalrides = null;

        JsonParser parser = new JsonParser();

        List<String> toDelete = new ArrayList<>();
        // Stale records are found before any request is made, so no time is fetched for them.
        for (SignStorageUtil i : signs) {
            World world = Bukkit.getWorld(i.getWorld());

            if (world != null) {
                Block signBlock = world.getBlockAt(i.getX(), i.getY(), i.getZ());
                if (!signBlock.getType().equals(Material.OAK_SIGN) && !signBlock.getType().equals(Material.OAK_WALL_SIGN)) {
                    toDelete.add(i.getId());
                }
            } else {
                toDelete.add(i.getId());
            }
        }

        // Their ids stay in toDelete, which the final loop uses to skip them, since signs still
        // lists them.
        for (String id : toDelete) {
            SignStorageUtil.deleteSign(id);
        }

        for (String park : ridesToCheck.values()) {
            try {
                String urlPark = null;
                // Reverse lookup: the first park id in map order whose sign name equals the stored
                // park name gives the id used in the URL.
                for (String parkTry : ZenreRa.globalAllParksFormated.keySet()) {
                    if (Objects.equals(ZenreRa.globalAllParksFormated.get(parkTry), park)) {
                        urlPark = parkTry;
                        break;
                    }
                }

                URL url = new URL(new Config().loadQueueTimesUrl() + "/parks/" + urlPark + "/queue_times.json");
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(url.openStream()));

                String ridesstr = in.readLine();

                in.close();

                if (ridesstr != null) finalrides = ridesstr;
            } catch (IOException e) {
                Bukkit.getLogger().warning("§c[ZenreRa] An error occurred while reading the rides. " + e.getMessage());
                // A failed park is skipped, so its rides get no time and their signs keep their
                // current text this round.
                continue;
            }

            assert finalrides != null;
            JsonElement json = parser.parse(finalrides);

            // Every ride is revisited for each park, but only rides stored under this park and not
            // yet timed are looked up. The ride id comes from a reverse lookup of name and park, so
            // when two ids of a park share a name the first one in map order wins.
            for (String ride : ridesToCheck.keySet()) {
                String rideID = null;
                for (String i : ZenreRa.globalAllRides.keySet()) {
                    if (ZenreRa.globalAllRides.get(i).equals(ride) && Objects.equals(ZenreRa.globalAllParksFormated.get(ZenreRa.globalAllRidesPark.get(i)), park)) {
                        rideID = i;
                        break;
                    }
                }

                if (!ridesTime.containsKey(rideID) && ridesToCheck.get(ride).equals(park)) {
                    // Both top-level and land rides are scanned in full; if the id appears twice,
                    // the later time overwrites the earlier one.
                    JsonArray rides = json.getAsJsonObject().getAsJsonArray("rides");
                    if (rides.size() >= 1) {
                        for (JsonElement i : rides) {
                            JsonObject rideElement = i.getAsJsonObject();
                            if (Objects.equals(rideElement.get("id").getAsString(), rideID)) {
                                ridesTime.put(rideID, rideElement.get("wait_time").getAsString());
                            }
                        }
                    }

                    JsonArray lands = json.getAsJsonObject().getAsJsonArray("lands");
                    if (lands.size() >= 1) {
                        for (JsonElement i : lands) {
                            JsonArray landRides = i.getAsJsonObject().getAsJsonArray("rides");

                            if (landRides.size() >= 1) {
                                for (JsonElement landRide : landRides) {
                                    JsonObject rideElement = landRide.getAsJsonObject();
                                    if (Objects.equals(rideElement.get("id").getAsString(), rideID)) {
                                        ridesTime.put(rideID, rideElement.get("wait_time").getAsString());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Each sign takes the time of the first ride id whose name and park match. A null time
        // leaves the sign text unchanged (see Sign.formatSign).
        for (SignStorageUtil sign : signs) {
            // Signs removed above no longer exist as sign blocks
            if (toDelete.contains(sign.getId())) continue;

            String time = null;
            for (String i : ZenreRa.globalAllRides.keySet()) {
                if (ZenreRa.globalAllRides.get(i).equals(sign.getRide()) && Objects.equals(ZenreRa.globalAllParksFormated.get(ZenreRa.globalAllRidesPark.get(i)), sign.getPark())) {
                    time = ridesTime.get(i);
                    break;
                }
            }

            // The cast and requireNonNull hold here because any sign with an unloaded world or a
            // non-sign block was put in toDelete and skipped.
            org.bukkit.block.Sign signState = (org.bukkit.block.Sign) Objects.requireNonNull(Bukkit.getWorld(sign.getWorld())).getBlockAt(sign.getX(), sign.getY(), sign.getZ()).getState();
            Sign.formatSign(signState, time);
        }
    }
}
