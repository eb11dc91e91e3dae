/*
 * Carries one scope's settings from server to client as a scope label, an ordered list of category
 * headers and a flat list of rows, each row naming its category. The codec's write and read walk
 * the fields in exactly the same order: scope, category count and each header's four fields, then
 * row count and each row's six fields. Any field added or reordered in one must be mirrored in the
 * other, or the client reads shifted data.
 */
package tellarix.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server → client: the grouped, live settings snapshot for one scope.
 *
 * <p>Flat lists keep the codec simple: {@code categories} defines the grouping and order
 * (sections, categories within), and {@code rows} carries every visible setting with its value.
 */
public record SettingsSnapshot(
        String scope,
        List<SettingsSnapshot.Category> categories,
        List<SettingsSnapshot.Row> rows
) implements class_8710 {

    public static final class_2960 CHANNEL =
            class_2960.method_60654("tellarix:settings");
    public static final class_8710.class_9154<SettingsSnapshot> TYPE = new class_8710.class_9154<>(CHANNEL);

    /** A grouping category header. */
    public record Category(String section, String name, String blurb, int count) {}

    /** One setting row. */
    public record Row(String category, String key, String name, String description,
                      String kind, String value) {}

    /**
     * SettingsNet.trim cuts longer descriptions to 157 characters plus "...", exactly 160, so a
     * trimmed description never exceeds this cap when written.
     */
    public static final int DESC_MAX = 160;

    public static final class_9139<class_2540, SettingsSnapshot> CODEC =
            class_8710.method_56484(SettingsSnapshot::write, SettingsSnapshot::read);

    private void write(class_2540 buf) {
        buf.method_10814(scope);
        // Each count is written before its entries so read knows how many entries to consume.
        buf.method_10804(categories.size());
        for (Category c : categories) {
            buf.method_10814(c.section());
            buf.method_10814(c.name());
            buf.method_10814(c.blurb());
            buf.method_10804(c.count());
        }
        buf.method_10804(rows.size());
        for (Row r : rows) {
            buf.method_10814(r.category());
            buf.method_10814(r.key());
            buf.method_10814(r.name());
            // Description and value are capped here, and read applies the same caps of DESC_MAX
            // and 128 when decoding them.
            buf.method_10788(r.description(), DESC_MAX);
            buf.method_10814(r.kind());
            buf.method_10788(r.value(), 128);
        }
    }

    private static SettingsSnapshot read(class_2540 buf) {
        String scope = buf.method_19772();
        int n = buf.method_10816();
        List<Category> cats = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            cats.add(new Category(buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_10816()));
        }
        int m = buf.method_10816();
        List<Row> rows = new ArrayList<>(m);
        for (int i = 0; i < m; i++) {
            rows.add(new Row(buf.method_19772(), buf.method_19772(), buf.method_19772(),
                    buf.method_10800(DESC_MAX), buf.method_19772(), buf.method_10800(128)));
        }
        return new SettingsSnapshot(scope, cats, rows);
    }

    /**
     * Returning TYPE ties this payload to the tellarix:settings channel that SettingsTypes
     * registers for server-to-client play.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
