// Stand-in for the Bukkit API (not Minecraft): the server console.
package org.bukkit.command;

import java.io.PrintStream;

public class ConsoleCommandSender implements CommandSender {
    private final PrintStream out;

    public ConsoleCommandSender(PrintStream out) { this.out = out; }

    @Override
    public void sendMessage(String message) { out.println(message); }

    @Override
    public String getName() { return "CONSOLE"; }
}
