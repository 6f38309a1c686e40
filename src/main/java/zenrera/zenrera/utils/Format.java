/*
 * Builds the command-word form of each park name under the same id, so "Big Park®" becomes
 * "Big_Park".
 */
package zenrera.zenrera.utils;

import zenrera.zenrera.ZenreRa;

public class Format {
    public static void format_parks(){
        for (String i:ZenreRa.globalAllParks.keySet()){
            String text = ZenreRa.globalAllParks.get(i);
            String format = text.replace(" ", "_");
            format = format.replace("®", "");
            ZenreRa.globalAllParksFormated.put(i, format);
        }
    }
}
