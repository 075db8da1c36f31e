package app.update;

import com.google.common.collect.ImmutableMap;

/** Guava's ImmutableMap.Builder sized for the expected entries; build() rejects duplicate keys. */
public final class MapBuilder {
    private final ImmutableMap.Builder<Object, Object> builder;

    public MapBuilder(int expectedSize) {
        builder = ImmutableMap.builderWithExpectedSize(expectedSize);
    }

    public void put(Object key, Object value) {
        builder.put(key, value);
    }

    public ImmutableMap<Object, Object> build() {
        return builder.buildOrThrow();
    }
}
