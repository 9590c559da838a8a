// Stand-in for the Magic plug-in (not served): a Plugin named "Magic" that is a MagicAPI. Only cast is
// answered: it prints "[Magic] <caster> casts <spell> <parameters>" and succeeds.
package standin;

import java.io.PrintStream;
import java.lang.reflect.Proxy;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

import com.elmakers.mine.bukkit.api.magic.MagicAPI;

final class Magic {
    private Magic() {}

    static Plugin create(PrintStream out) {
        return (Plugin) Proxy.newProxyInstance(Magic.class.getClassLoader(), new Class<?>[] { Plugin.class, MagicAPI.class }, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getName":
                    return "Magic";
                case "cast":
                    out.println("[Magic] " + ((CommandSender) args[2]).getName() + " casts " + args[0] + " " + String.join(" ", (String[]) args[1]));
                    return true;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "Magic (stand-in)";
                default:
                    // Every other Plugin or MagicAPI method throws here, unlike the real plug-in.
                    throw new UnsupportedOperationException("The Magic stand-in has no " + method.getName());
            }
        });
    }
}
