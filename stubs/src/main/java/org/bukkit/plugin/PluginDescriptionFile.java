// Stand-in for the Bukkit API (not Minecraft): what a plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name, version, main;
    private final Map<String, Command> commands = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = new Yaml().load(stream);
        // A missing name, version or main becomes the text "null" here, unlike Bukkit, which
        // rejects such a plugin.yml with InvalidDescriptionException.
        name = String.valueOf(map.get("name"));
        version = String.valueOf(map.get("version"));
        main = String.valueOf(map.get("main"));
        Map<String, Object> cmds = (Map<String, Object>) map.get("commands");
        if (cmds != null) {
            for (Map.Entry<String, Object> e : cmds.entrySet()) {
                Map<String, Object> c = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<>();
                Object a = c.get("aliases");
                List<String> aliases = new ArrayList<>();
                if (a instanceof List)
                    for (Object o : (List<Object>) a)
                        aliases.add(String.valueOf(o));
                else if (a != null)
                    aliases.add(String.valueOf(a));
                Object usage = c.get("usage");
                commands.put(e.getKey(), new Command(e.getKey(), usage == null ? "/" + e.getKey() : usage.toString(), aliases));
            }
        }
    }

    public String getName() { return name; }

    public String getVersion() { return version; }

    public String getMain() { return main; }

    /** The command whose name or alias is label, or null. */
    public Command getCommand(String label) {
        for (Command c : commands.values())
            if (c.getName().equalsIgnoreCase(label) || c.getAliases().stream().anyMatch(label::equalsIgnoreCase))
                return c;
        return null;
    }
}
