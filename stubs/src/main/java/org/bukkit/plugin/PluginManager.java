// Stand-in for the Bukkit API (not Minecraft): the plug-ins by name, and their listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public Collection<Plugin> getPlugins() { return plugins.values(); }

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    /** Registers each @EventHandler method of the listener that takes one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, and the plugin argument is ignored; Bukkit also
        // registers the listener class's own non-public handlers and throws when the plugin is not
        // enabled.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                handlers.add(new Object[] { h, m, listener });
        }
        handlers.sort(Comparator.comparing(o -> ((EventHandler) o[0]).priority()));
    }

    /** Hands the event to each handler for its type, LOWEST priority first. */
    public void callEvent(Event event) {
        for (Object[] o : new ArrayList<>(handlers)) {
            EventHandler h = (EventHandler) o[0];
            Method m = (Method) o[1];
            if (!m.getParameterTypes()[0].isInstance(event))
                continue;
            if (h.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
                continue;
            try {
                m.invoke(o[2], event);
            } catch (InvocationTargetException ex) {
                System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + m.getName());
                ex.getCause().printStackTrace();
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
