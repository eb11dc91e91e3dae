package tellarix.voice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds the voice line resource pack from the .ogg clips in the event folders. */
final class VoicePack {

    /** Namespace of the pack's sounds; a clip plays as {@code tellarix_voice:<event>.<i>}. */
    static final String NAMESPACE = "tellarix_voice";
    /** Resource pack format of Minecraft 1.21.11 (written as pack_format and as the min/max range). */
    private static final int PACK_FORMAT = 75;

    /**
     * A built pack. {@code sha1} is null when there is nothing to serve; {@code distance} is the
     * hearing range the sounds were built with.
     */
    record Built(String sha1, int total, byte[] zip, Map<VoiceLines.Event, Integer> counts,
                 List<String> notes, int distance) {}

    private VoicePack() {}

    /** Reads every event folder (clips in name order, numbered from 0) and zips them; never null. */
    static Built build(Path folder, int distance) throws IOException {
        Map<VoiceLines.Event, Integer> counts = new EnumMap<>(VoiceLines.Event.class);
        List<String> notes = new ArrayList<>();
        JsonObject sounds = new JsonObject();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int total = 0;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (VoiceLines.Event event : VoiceLines.Event.values()) {
                List<Path> clips = new ArrayList<>();
                Path dir = folder.resolve(event.key);
                if (Files.isDirectory(dir)) {
                    try (Stream<Path> files = Files.list(dir)) {
                        for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                            String name = file.getFileName().toString();
                            if (name.toLowerCase(Locale.ROOT).endsWith(".ogg")) clips.add(file);
                            else notes.add(event.key + "/" + name + " skipped: only .ogg (Ogg Vorbis) clips are played.");
                        }
                    }
                }
                for (int i = 0; i < clips.size(); i++) {
                    put(zip, "assets/" + NAMESPACE + "/sounds/" + event.key + "/" + i + ".ogg", Files.readAllBytes(clips.get(i)));
                    JsonObject sound = new JsonObject();
                    sound.addProperty("name", NAMESPACE + ":" + event.key + "/" + i);
                    sound.addProperty("attenuation_distance", distance);
                    JsonArray list = new JsonArray();
                    list.add(sound);
                    JsonObject entry = new JsonObject();
                    entry.add("sounds", list);
                    sounds.add(event.key + "." + i, entry);
                }
                counts.put(event, clips.size());
                total += clips.size();
            }
            JsonObject pack = new JsonObject();
            for (String key : new String[] {"pack_format", "min_format", "max_format"}) pack.addProperty(key, PACK_FORMAT);
            pack.addProperty("description", "TellaRix voice lines");
            JsonObject meta = new JsonObject();
            meta.add("pack", pack);
            put(zip, "pack.mcmeta", meta.toString().getBytes(StandardCharsets.UTF_8));
            put(zip, "assets/" + NAMESPACE + "/sounds.json", sounds.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (total == 0) return new Built(null, 0, new byte[0], counts, notes, distance);
        byte[] zip = bytes.toByteArray();
        return new Built(sha1(zip), total, zip, counts, notes, distance);
    }

    /** A zip entry with a fixed time, so the same clips always give the same hash. */
    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0L);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    private static String sha1(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
