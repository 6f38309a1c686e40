/*
 * Keeps placed signs as records of world name, block coordinates, ride, park and a random id, held
 * in one static list. Creating or deleting a sign rewrites signs.json in the plugin data folder
 * through Gson. loadSigns replaces the list from that file, then drops entries whose world is not
 * loaded or whose block is no longer an oak sign or oak wall sign.
 */
package zenrera.zenrera.utils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

public class SignStorageUtil {

    /**
     * Gson serializes these instance fields by name, so renaming one changes the JSON keys, and
     * records loaded from older files leave that field null.
     */
    private Integer x;
    private Integer y;
    private Integer z;
    private String ride;
    private String park;
    private String id;
    private String world;

    private static ArrayList<SignStorageUtil> signs = new ArrayList<>();

    public SignStorageUtil (String ride, String park, Integer x, Integer y, Integer z, String world){
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.ride = ride;
        this.park = park;
        // Only newly created signs get a new id here. Loaded records take their id from the file,
        // so ids survive restarts.
        this.id = UUID.randomUUID().toString();
    }

    public String getWorld(){
        return this.world;
    }
    public Integer getX(){
        return this.x;
    }

    public Integer getY(){
        return this.y;
    }

    public Integer getZ(){
        return this.z;
    }

    public String getRide(){
        return this.ride;
    }

    public String getPark(){
        return this.park;
    }

    public String getId(){
        return this.id;
    }

    public static void createSign(String ride, String park, Integer x, Integer y, Integer z, String world){
        SignStorageUtil signObject= new SignStorageUtil(ride, park, x, y, z, world);
        signs.add(signObject);

        try {
            SignStorageUtil.saveSigns();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    public static void deleteSign(String id){
        for (SignStorageUtil i:signs){
            // Ids are compared without regard to case. The loop breaks right after removing, so
            // iteration never continues over the changed list. An unknown id removes nothing but
            // still rewrites the file.
            if (i.getId().equalsIgnoreCase(id)){
                signs.remove(i);
                break;
            }
        }

        try {
            SignStorageUtil.saveSigns();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void saveSigns() throws IOException {
        Gson gson = new Gson();

        File file = new File(Objects.requireNonNull(Bukkit.getPluginManager().getPlugin("ZenreRa")).getDataFolder().getAbsolutePath() + "/signs.json");

        if (!file.exists()){
            file.getParentFile().mkdir();
            file.createNewFile();
        }

        // Append is false, so each save replaces the file with the whole current list.
        try (Writer writer = new FileWriter(file, false)) {
            gson.toJson(signs, writer);
            writer.flush();
        }
    }

    public static List<SignStorageUtil> findAllSigns(){
        // This returns the live list, not a copy. After loadSigns assigns a new list, a reference
        // returned earlier no longer tracks the stored signs.
        return signs;
    }

    public static void loadSigns() throws IOException {
        Gson gson = new Gson();

        File file = new File(Objects.requireNonNull(Bukkit.getPluginManager().getPlugin("ZenreRa")).getDataFolder().getAbsolutePath() + "/signs.json");

        if (!file.exists()){
            file.getParentFile().mkdir();
            file.createNewFile();
        }

        // An empty file, such as one just created, leaves the current list unchanged.
        if (file.exists() && file.length() > 0) {
            // Charge les signes depuis le fichier
            SignStorageUtil[] loadedSigns;
            try (Reader reader = new FileReader(file)) {
                loadedSigns = gson.fromJson(reader, SignStorageUtil[].class);
            }

            // Transforme le tableau de signes en liste
            signs = new ArrayList<>(Arrays.asList(loadedSigns));

            // Supprime les signes qui n'existent plus
            List<String> toDelete = new ArrayList<>();

            for (SignStorageUtil i : signs) {

                World world = Bukkit.getWorld(i.getWorld());
                if (world != null) {
                    Block signBlock = world.getBlockAt(i.x, i.y, i.z);
                    if (!signBlock.getType().equals(Material.OAK_SIGN) && !signBlock.getType().equals(Material.OAK_WALL_SIGN)) {
                        toDelete.add(i.getId());
                    }
                } else {
                    toDelete.add(i.getId());
                }
            }

            // Supprime les signes qui ne sont plus présent en utilisant la fonction
            for (String id : toDelete) {
                SignStorageUtil.deleteSign(id);
            }
        }
    }
}
