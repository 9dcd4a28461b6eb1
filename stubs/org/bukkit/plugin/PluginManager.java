// Stand-in for the host's plugin manager: the loaded plugins, and events handed to each listener method that takes them.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    public final Map<String, JavaPlugin> plugins = new ConcurrentHashMap<>();
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin is ignored, whereas Bukkit ties the listener to it and drops it when the
        // plugin is disabled.
        listeners.add(listener);
    }

    // As the host: a handler's exception is logged and the event goes on to the others.
    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            // Unlike Bukkit, the annotation's priority and ignoreCancelled are not honoured here.
            for (Method method : listener.getClass().getDeclaredMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1
                        || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(listener, event);
                } catch (InvocationTargetException e) {
                    System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + listener.getClass().getName());
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
