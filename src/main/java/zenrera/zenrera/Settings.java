/*
 * Holds fixed park filter settings read by Rides.init_parks: a list of park ids and a flag
 * deciding whether that list excludes parks or selects the only ones loaded. Each call builds a
 * new list.
 */
package zenrera.zenrera;

import java.util.ArrayList;
import java.util.List;

public class Settings {


    public static List<Integer> getIgnoredParks() {
        List<Integer> ignoredParks = new ArrayList<>();

        ignoredParks.add(97);
        ignoredParks.add(307);
        ignoredParks.add(308);
        ignoredParks.add(289);
        ignoredParks.add(277);
        ignoredParks.add(19);
        ignoredParks.add(166);
        ignoredParks.add(284);
        ignoredParks.add(96);

        return ignoredParks;
    }

    public static boolean getInversedQuery() {
        return false;
    }
}
