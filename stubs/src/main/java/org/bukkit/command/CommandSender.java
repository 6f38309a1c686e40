// Stand-in for the Bukkit API, which no registry here serves: whoever runs a command; its messages are
// printed with its name. The console is one.
package org.bukkit.command;

import java.io.PrintStream;

public class CommandSender {

    private final String name;
    private final PrintStream out;

    public CommandSender(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }
}
