/*
 * Checks that LocalizedMessages reads a translation file and falls back to messages.yml both for
 * keys the translation lacks and for locales with no translation.
 */
package me.drarivo.undrlib.localization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import me.drarivo.PluginTest;

import org.junit.jupiter.api.Test;

class LocalizedMessagesTest extends PluginTest {
    @Test
    void translationFallsBackToMessagesYml() throws IOException {
        // Written before construction, so the constructor's reload loads this file instead of
        // saving one from the jar.
        Files.writeString(new File(folder, "Butiko/messages_de.yml").toPath(), "shop_created: Laden erstellt\n");
        LocalizedMessages messages = new LocalizedMessages(plugin, List.of(Locale.GERMAN)) {
        };
        assertEquals("Laden erstellt", messages.get("shop_created", Locale.GERMAN));
        assertEquals("Shop removed", messages.get("shop_removed", Locale.GERMAN));
        // French is not among the translations, so messages.yml answers.
        assertEquals("Shop created", messages.get("shop_created", Locale.FRENCH));
    }
}
