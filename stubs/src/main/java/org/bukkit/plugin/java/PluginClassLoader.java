// Stand-in for the Bukkit API (not Minecraft): a plug-in's own class loader; its jar comes before the server's classes.
package org.bukkit.plugin.java;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader {
    public PluginClassLoader(URL jar, ClassLoader server) { super(new URL[] { jar }, server); }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null && !name.startsWith("java.") && !name.startsWith("org.bukkit.")) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException ex) {
                    c = null;
                }
            }
            if (c == null)
                return super.loadClass(name, resolve);
            if (resolve)
                resolveClass(c);
            return c;
        }
    }
}
