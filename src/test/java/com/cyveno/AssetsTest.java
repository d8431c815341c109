/*
 * Checks that each sound event in the shared registry has a key in the mod's sounds.json whose
 * first listed sound is the event's full id. It also checks for an .ogg file with the same path
 * under the mod's sounds folder.
 */
package com.cyveno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class AssetsTest extends ModTest {

    @Test
    void everyRegisteredSoundHasItsEntryAndFile() throws IOException {
        JsonObject sounds;
        try (Reader reader = new InputStreamReader(
                getClass().getResourceAsStream("/assets/cyveno/sounds.json"), StandardCharsets.UTF_8)) {
            sounds = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Iterates every registered key, whatever its namespace, so any sound that ends up
        // registered must be covered by these assets.
        for (Identifier id : BuiltInRegistries.SOUND_EVENT.keySet()) {
            // The entry is looked up by path alone: an id ns:p needs key p whose sounds[0] is
            // "ns:p". A missing key makes getAsJsonObject give null, and the chained call then
            // throws instead of failing an assertion.
            assertEquals(id.toString(), sounds.getAsJsonObject(id.path()).getAsJsonArray("sounds").get(0).getAsString());
            assertNotNull(getClass().getResource("/assets/cyveno/sounds/" + id.path() + ".ogg"), id.toString());
        }
    }
}
