// Stand-in for Minecraft's tag loading: reads data/<ns>/tags/<registry>/<path>.json from every classpath entry.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class TagLoader {
    /**
     * Entries stay cached for the whole run, whereas Minecraft rebuilds tags on each data pack
     * reload.
     */
    private static final Map<TagKey<?>, Set<ResourceLocation>> CACHE = new HashMap<>();

    public static boolean contains(TagKey<?> tag, ResourceLocation id) { return entries(tag).contains(id); }

    public static synchronized Set<ResourceLocation> entries(TagKey<?> tag) {
        Set<ResourceLocation> cached = CACHE.get(tag);
        if (cached != null) return cached;
        Set<ResourceLocation> ids = new HashSet<>();
        CACHE.put(tag, ids);
        String path = "data/" + tag.location().getNamespace() + "/tags/" + tag.registry().location().getPath() + "/" + tag.location().getPath() + ".json";
        try {
            for (URL url : Collections.list(TagLoader.class.getClassLoader().getResources(path))) {
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    var json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) ids.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (id.startsWith("#")) ids.addAll(entries(new TagKey<>(tag.registry(), ResourceLocation.parse(id.substring(1)))));
                        else ids.add(ResourceLocation.parse(id));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad tag file " + path, e);
        }
        return ids;
    }
}
