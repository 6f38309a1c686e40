/*
 * Drives the plug-in end to end through console lines. Each test writes a feed of JSON files and a
 * config.yml under the temporary folder, starts a Server there, loads the plug-in from
 * target/classes, then sends lines such as join, place, tick or a command and checks what was
 * printed, the blocks' lines and signs.json. The config points the plug-in at file: URLs, so the
 * queue times and the latest version come from files a test can rewrite or delete between steps.
 * The @BeforeEach feed sets waits of 15 and 16 and version 1.0, and tests that need other values
 * call feed or park2 again before start or before a tick.
 */
package zenrera.zenrera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each test starts the stand-in server of stubs/ in a temporary folder with a feed made there,
 * loads the plug-in from target/classes as the server loads a plug-in, and acts as the console.
 */
class ZenreRaTest {

    /**
     * The usage line the server prints for Alex when the command returns false, with the label he
     * typed put in place of <command>.
     */
    private static final String USAGE = "[Alex] /zenrera <info|help|sign|reload>\n";

    @TempDir
    Path folder;
    /**
     * Collects everything the server, its logger and its senders print; start does not clear it,
     * so a test that restarts resets it first.
     */
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    Server server;

    void write(String path, String text) throws IOException {
        Files.createDirectories(folder.resolve(path).getParent());
        // Each file ends with a newline, and missing parent folders are made first.
        Files.writeString(folder.resolve(path), text + "\n");
    }

    /** Park 1 has Big Dipper in a land and Log Flume at the top level; 97 is an ignored park. */
    @BeforeEach
    void feed() throws IOException {
        feed(15, "1.0");
    }

    /**
     * Ride 10 gets waitTime and ride 11 gets waitTime + 1, so 15 gives signs showing 15 and 16;
     * Ghost Train in park 2 always waits 0.
     */
    void feed(int waitTime, String version) throws IOException {
        write("feed/parks.json", "[{\"parks\":[{\"id\":1,\"name\":\"Big Park®\"},{\"id\":97,\"name\":\"Ignored\"}]},"
                + "{\"parks\":[{\"id\":2,\"name\":\"Small Park\"}]}]");
        write("feed/parks/1/queue_times.json", "{\"lands\":[{\"rides\":[{\"id\":10,\"name\":\"Big Dipper\",\"wait_time\":"
                + waitTime + "}]}],\"rides\":[{\"id\":11,\"name\":\"Log Flume\",\"wait_time\":" + (waitTime + 1) + "}]}");
        write("feed/parks/2/queue_times.json", "{\"lands\":[],\"rides\":[{\"id\":20,\"name\":\"Ghost Train\",\"wait_time\":0}]}");
        write("feed/version", version);
    }

    void config(String lines) throws IOException {
        // UpdateChecker appends the resource id straight after Update URL, so the id lands after
        // ?resource= rather than in the file name; extra lines such as Check Updates come after
        // both URLs.
        write("plugins/ZenreRa/config.yml", "Queue Times URL: file:" + folder.resolve("feed")
                + "\nUpdate URL: file:" + folder.resolve("feed/version") + "?resource=\n" + lines);
    }

    void start(String configLines) throws IOException {
        config(configLines);
        // The constructor makes this the server that Bukkit's static calls reach, so removeBlock
        // acts on the newest server after a restart.
        server = new Server(folder.toFile(), new PrintStream(output, true, UTF_8));
        server.getPluginManager().load(new File("target/classes"));
    }

    /** Runs console actions and returns what they printed. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString(UTF_8);
    }

    String signs() throws IOException {
        return Files.readString(folder.resolve("plugins/ZenreRa/signs.json"));
    }

    void removeBlock(int x, int y, int z) {
        // Sets the block to AIR without a break event, so the plug-in only finds the sign gone at
        // the next refresh or reload.
        Bukkit.getWorld("world").getBlockAt(x, y, z).setType(Material.AIR);
    }

    @Test
    void startLoadsTheFeedsParksLeavingOutTheIgnoredOne() throws IOException {
        start("");
        // With the feed at version 1.0 nothing but the start line is printed.
        assertEquals("[INFO] §a[ZenreRa] ZenreRa has been started!\n", output.toString(UTF_8));
        // The trailing space asks for the word after sign, so the completions are park names.
        assertEquals("[Big_Park, Small_Park]\n", run("join Alex", "tab Alex /zenrera sign "));
        assertEquals("", signs());

        // A feed that can't be read is logged, and the plug-in starts with what it could read.
        Files.delete(folder.resolve("feed/parks/2/queue_times.json"));
        output.reset();
        start("");
        // Park 2's rides can't be read, yet park 1 and its rides are still offered.
        assertTrue(output.toString(UTF_8).startsWith("[WARNING] §c[ZenreRa] An error occurred while reading the rides."));
        assertEquals("[Log_Flume, Big_Dipper]\n", run("join Alex", "tab Alex /zenrera sign Big_Park "));
        Files.delete(folder.resolve("feed/parks.json"));
        output.reset();
        start("");
        assertTrue(output.toString(UTF_8).startsWith("[WARNING] §c[ZenreRa] An error occurred while reading the parks."));
        // With no parks read, no park name is offered.
        assertEquals("[]\n", run("join Alex", "tab Alex /zenrera sign "));
    }

    @Test
    void infoHelpUsageAndTheConsole() throws IOException {
        start("");
        run("join Alex");
        assertTrue(run("Alex /zenrera info").startsWith("[Alex] §6§6ZenreRa §aVersion : 1.0\n"));
        assertTrue(run("Alex /zenrera help").contains("[Alex] §e/zenrera sign §6[Park] [Ride] :§a Get a ZenreRa sign\n"));
        assertEquals(USAGE, run("Alex /zenrera"));
        // Any word the command does not know gives the usage under the label used, here wr.
        assertEquals("[Alex] /wr <info|help|sign|reload>\n", run("Alex /wr unknown"));
        assertEquals("[console] §cOnly players can run this command.\n", run("console /zenrera info"));
    }

    @Test
    void signGivesTheSignItemOrSaysWhatIsMissing() throws IOException {
        start("");
        run("join Alex");
        // Success prints nothing; the item carries a sign whose four lines hold the key
        // ZenreRa.Park, the park, the key ZenreRa.Ride and the ride.
        assertEquals("", run("Alex /zenrera sign Big_Park Big_Dipper"));
        assertEquals("OAK_SIGN §6Wait Time Sign [§7Ride: Big_Dipper, §7Park: Big_Park] [ZenreRa.Park, Big_Park, ZenreRa.Ride, Big_Dipper]\n",
                run("inv Alex"));
        assertTrue(run("Alex /zenrera sign").startsWith("[Alex] §cYou need to add the wanted park and ride for that sign!\n"));
        assertTrue(run("Alex /zenrera sign Big_Park").startsWith("[Alex] §cYou need to add the wanted ride for that sign!\n"));
        assertTrue(run("Alex /zenrera sign Nowhere Big_Dipper").startsWith("[Alex] §cIncorrect park specified"));
        assertTrue(run("Alex /zenrera sign Big_Park Ghost_Train").startsWith("[Alex] §cIncorrect ride specified"));
        // Big Dipper as two words makes five arguments and gives the usage, so names must be typed
        // with underscores.
        assertEquals(USAGE, run("Alex /zenrera sign Big_Park Big Dipper"));
        // Only the first command gave an item; each error gives none.
        assertEquals(1, run("inv Alex").lines().count());
    }

    @Test
    void tabCompletesSubcommandsByPrefixAndOnlyTheNamedParksRides() throws IOException {
        start("");
        run("join Alex");
        assertEquals("[info, help, sign, reload]\n", run("tab Alex /zenrera "));
        assertEquals("[info]\n", run("tab Alex /zenrera I"));
        assertEquals("[Log_Flume, Big_Dipper]\n", run("tab Alex /zenrera sign Big_Park "));
        assertEquals("[Ghost_Train]\n", run("tab Alex /zenrera sign Small_Park "));
    }

    @Test
    void placingTheSignShowsTheWaitTimeAndStoresIt() throws IOException {
        start("");
        run("join Alex", "Alex /zenrera sign Big_Park Big_Dipper");
        assertEquals("[Alex] §6[ZenreRa] §eYou placed a wait time sign!\n", run("place Alex 1 64 1 wall"));
        // Placing the item rewrites the lines to the title, dashes around the wait of 15, and
        // dashes.
        assertEquals("OAK_WALL_SIGN [Wait Time, ----, 15, ----]\n", run("block 1 64 1"));
        assertTrue(signs().contains("{\"x\":1,\"y\":64,\"z\":1,\"ride\":\"Big_Dipper\",\"park\":\"Big_Park\""));
        // A blank sign without the item's keys gets no message and is not stored.
        assertEquals("", run("place Alex 2 64 2"));
        assertFalse(signs().contains("\"x\":2"));

        // When the feed can't be read the sign keeps its lines and is stored for the refresh.
        Files.delete(folder.resolve("feed/parks/1/queue_times.json"));
        run("Alex /zenrera sign Big_Park Log_Flume");
        // endsWith leaves room for whatever the failed read prints before the message.
        assertTrue(run("place Alex 3 64 3").endsWith("[Alex] §6[ZenreRa] §eYou placed a wait time sign!\n"));
        assertTrue(signs().contains("\"x\":3"));
    }

    @Test
    void breakingTheSignRemovesOnlyItsEntry() throws IOException {
        start("");
        run("join Alex", "Alex /zenrera sign Big_Park Big_Dipper", "place Alex 1 64 1", "place Alex 2 64 2");
        // Breaking a sign that was never stored prints nothing and leaves the stored one at x 1.
        assertEquals("", run("break Alex 2 64 2"));
        assertTrue(signs().contains("\"x\":1"));
        assertEquals("[Alex] §6[ZenreRa] §cYou deleted a wait ride sign!\n", run("break Alex 1 64 1"));
        assertEquals("[]", signs().trim());
    }

    /**
     * Park 2 also has a Big Dipper, and lists Ghost Train twice. Ids 12 and 22 come before 10 and 20
     * in the maps' order, so a lookup by name alone finds them first.
     */
    void park2(int ghostTrain) throws IOException {
        write("feed/parks/2/queue_times.json", "{\"lands\":[],\"rides\":[{\"id\":20,\"name\":\"Ghost Train\",\"wait_time\":"
                + ghostTrain + "},{\"id\":22,\"name\":\"Ghost Train\",\"wait_time\":" + ghostTrain
                + "},{\"id\":12,\"name\":\"Big Dipper\",\"wait_time\":40}]}");
    }

    @Test
    void theRefreshRewritesSignsAndDropsTheOnesWhoseBlockIsGone() throws IOException {
        park2(0);
        start("");
        // Ghost Train, listed twice, gives two sign items.
        run("join Alex", "Alex /zenrera sign Big_Park Big_Dipper", "place Alex 1 64 1",
                "Alex /zenrera sign Big_Park Log_Flume", "place Alex 2 64 2",
                "Alex /zenrera sign Small_Park Ghost_Train", "place Alex 3 64 3", "place Alex 4 64 4",
                "Alex /zenrera sign Small_Park Big_Dipper", "place Alex 5 64 5");
        // The sign shows 40, the wait of ride 12 in Small_Park, not 15 of Big_Dipper in Big_Park,
        // so the lookup goes by park as well as name.
        assertEquals("OAK_SIGN [Wait Time, ----, 40, ----]\n", run("block 5 64 5"));
        feed(30, "1.0");
        removeBlock(3, 64, 3);
        // Advances the scheduler far enough that the refresh reads the rewritten feed with waits
        // 30 and 31.
        run("tick 6000");
        assertEquals("OAK_SIGN [Wait Time, ----, 30, ----]\nOAK_SIGN [Wait Time, ----, 31, ----]\n", run("block 1 64 1", "block 2 64 2"));
        assertFalse(signs().contains("\"x\":3"));

        // A park whose feed can't be read keeps its signs, and the other parks' are rewritten.
        Files.delete(folder.resolve("feed/parks/1/queue_times.json"));
        park2(5);
        run("tick 6000");
        // Sign 1 keeps 30 from the last refresh while sign 4 in park 2 moves from 0 to 5.
        assertEquals("OAK_SIGN [Wait Time, ----, 30, ----]\nOAK_SIGN [Wait Time, ----, 5, ----]\n", run("block 1 64 1", "block 4 64 4"));
    }

    @Test
    void reloadReadsConfigAndSignsAgain() throws IOException {
        start("");
        run("join Alex", "Alex /zenrera sign Big_Park Big_Dipper", "place Alex 1 64 1",
                "Alex /zenrera sign Big_Park Log_Flume", "place Alex 2 64 2");
        removeBlock(2, 64, 2);
        config("Sign Line 1: Queue");
        assertEquals("[Alex] §6[ZenreRa] §ePlugin reloaded successfully!\n", run("Alex /zenrera reload"));
        // The reload drops the sign whose block is gone at once, without a tick.
        assertFalse(signs().contains("\"x\":2"));
        run("tick 6000");
        assertEquals("OAK_SIGN [Queue, ----, 15, ----]\n", run("block 1 64 1"));
    }

    @Test
    void aNewerVersionIsLoggedAtStartAndWhenAnOpJoinsOnly() throws Exception {
        feed(15, "2.0");
        start("");
        server.run("join Alex op");
        server.run("join Bob");
        // stop lets the asynchronous version check finish, so its messages are in output before
        // counting.
        server.stop();
        // Two messages split the text into three pieces, giving 2: one at start and one when the
        // op Alex joins, none for Bob.
        assertEquals(2, output.toString(UTF_8).split("Latest version available: 2.0").length - 1);

        output.reset();
        start("Check Updates: false");
        server.run("join Alex op");
        server.stop();
        // With Check Updates false no update message appears, even for an op.
        assertFalse(output.toString(UTF_8).contains("New version"));

        feed(15, "1.0");
        output.reset();
        start("");
        server.run("join Alex op");
        server.stop();
        // A feed version equal to the plug-in's gives no message.
        assertFalse(output.toString(UTF_8).contains("New version"));
    }

    @Test
    void stopIsLogged() throws Exception {
        start("");
        // Clears the start line so only the shutdown line is compared.
        output.reset();
        server.stop();
        assertEquals("[INFO] §c[ZenreRa] ZenreRa has been shutdown!\n", output.toString(UTF_8));
    }
}
