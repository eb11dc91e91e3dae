// Build step standing in for the loader's class transformation: applies the mod's mixins (real Mixin library)
// to the compiled classes once after compile, writing the woven bytes back; unwoven copies are kept to weave again.
package stubhost;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Weaves the mod's mixins into the compiled classes in place. Each class's unwoven bytes come from
 * its unwoven-classes copy when the file is no newer than weave.stamp; otherwise the copy is
 * refreshed from the file. These bytes go into WeaveService.ORIGINALS, so each weave starts from
 * unwoven bytes. The configs named in fabric.mod.json are registered and the environment is forced
 * through INIT to DEFAULT by reflection before each class is transformed. A failed transform stops
 * the build, except in a mixin class, which keeps its bytes. Changed files are rewritten, and the
 * stamp is written last.
 */
public final class MixinWeaver {
    public static void main(String[] args) throws Exception {
        Path classes = Path.of(args[0]);
        Path unwoven = classes.resolveSibling("unwoven-classes");
        Path stamp = classes.resolveSibling("weave.stamp");
        long last = Files.exists(stamp) ? Files.getLastModifiedTime(stamp).toMillis() : Long.MIN_VALUE;

        List<Path> files;
        try (Stream<Path> s = Files.walk(classes)) {
            files = s.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path f : files) {
            String rel = classes.relativize(f).toString().replace('\\', '/');
            Path copy = unwoven.resolve(rel);
            byte[] original;
            if (Files.exists(copy) && Files.getLastModifiedTime(f).toMillis() <= last) {
                original = Files.readAllBytes(copy);
            } else {
                original = Files.readAllBytes(f);
                Files.createDirectories(copy.getParent());
                Files.write(copy, original);
            }
            WeaveService.ORIGINALS.put(rel.substring(0, rel.length() - 6), original);
        }

        Set<String> mixins = new HashSet<>();
        MixinBootstrap.init();
        for (JsonElement config : read(classes.resolve("fabric.mod.json")).getAsJsonArray("mixins")) {
            mixins.addAll(mixinClasses(classes.resolve(config.getAsString())));
            Mixins.addConfiguration(config.getAsString());
        }
        Method goTo = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        goTo.setAccessible(true);
        goTo.invoke(null, MixinEnvironment.Phase.INIT);
        goTo.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((WeaveService) MixinService.getService()).transformer();

        int woven = 0;
        for (Path f : files) {
            String internal = classes.relativize(f).toString().replace('\\', '/');
            internal = internal.substring(0, internal.length() - 6);
            String name = internal.replace('/', '.');
            byte[] original = WeaveService.ORIGINALS.get(internal);
            boolean mixin = mixins.contains(name) || mixins.contains(name.split("\\$")[0]);
            byte[] out = original;
            try {
                out = transformer.transformClassBytes(name, name, original);
            } catch (Throwable t) {
                if (!mixin) throw new IllegalStateException("Weaving " + name + " failed", t);
            }
            if (mixin && out != original) out = unsynthetic(out);
            if (!Arrays.equals(out, original)) {
                woven++;
                writeGenerated(transformer, classes, out);
            }
            if (!Arrays.equals(out, Files.readAllBytes(f))) Files.write(f, out);
        }
        transformer.audit(MixinEnvironment.getCurrentEnvironment());
        Files.write(stamp, new byte[0]);
        System.out.println("[weave] " + woven + " class(es) changed by " + mixins.size() + " mixin(s)");
    }

    /** Writes the classes Mixin generates for a woven class (e.g. copies of a mixin's inner classes). */
    private static void writeGenerated(IMixinTransformer transformer, Path classes, byte[] woven) throws IOException {
        ClassReader reader = new ClassReader(woven);
        char[] buf = new char[reader.getMaxStringLength()];
        for (int i = 1; i < reader.getItemCount(); i++) {
            int at = reader.getItem(i);
            if (at == 0 || woven[at - 1] != 7) continue; // CONSTANT_Class
            String ref = reader.readUTF8(at, buf);
            Path file = classes.resolve(ref + ".class");
            if (ref.startsWith("[") || Files.exists(file)) continue;
            byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), ref.replace('/', '.'));
            if (generated == null) continue;
            Files.createDirectories(file.getParent());
            Files.write(file, generated);
        }
    }

    private static JsonObject read(Path json) throws IOException {
        try (InputStreamReader r = new InputStreamReader(Files.newInputStream(json), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** Mixin class names listed in a config. */
    private static Set<String> mixinClasses(Path config) throws IOException {
        Set<String> out = new HashSet<>();
        JsonObject o = read(config);
        String pkg = o.get("package").getAsString();
        for (String list : new String[]{"mixins", "server", "client"}) {
            if (!o.has(list)) continue;
            for (JsonElement e : o.getAsJsonArray(list)) out.add(pkg + "." + e.getAsString());
        }
        return out;
    }

    /** Generated static accessor bodies come out synthetic, which javac ignores; clear the flag. */
    private static byte[] unsynthetic(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        for (MethodNode m : node.methods) m.access &= ~Opcodes.ACC_SYNTHETIC;
        ClassWriter w = new ClassWriter(0);
        node.accept(w);
        return w.toByteArray();
    }
}
