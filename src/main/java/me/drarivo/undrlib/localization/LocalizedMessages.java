package me.drarivo.undrlib.localization;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Messages read from messages.yml in the plugin's data folder, and from messages_&lt;tag&gt;.yml
 * for each translation, where a key that a translation lacks falls back to messages.yml. The
 * files are saved from the plugin's jar when absent.
 */
public abstract class LocalizedMessages {
    private static final String DEFAULT_FILE = "messages.yml";

    private final Plugin plugin;
    private final List<Locale> translations;
    private final Map<Locale, YamlConfiguration> localized = new HashMap<>();
    private YamlConfiguration messages;

    protected LocalizedMessages(Plugin plugin, List<Locale> translations) {
        this.plugin = plugin;
        this.translations = translations;
        reload();
    }

    public void reload() {
        messages = load(DEFAULT_FILE);
        localized.clear();
        for (Locale locale : translations) {
            localized.put(locale, load("messages_" + locale.toLanguageTag() + ".yml"));
        }
    }

    private YamlConfiguration load(String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    protected String get(String key, Locale locale) {
        YamlConfiguration translation = localized.get(locale);
        return translation != null && translation.isSet(key) ? translation.getString(key) : messages.getString(key);
    }
}
