// Stand-in for the game server's DataWatcher: an entity's metadata, as a list of items (none here).
package net.minecraft.server.v1_12_R1;

public class DataWatcher {

    private final Entity c;

    public DataWatcher(Entity entity) {
        this.c = entity;
    }

    @Override
    public String toString() {
        return "[]";
    }

    /**
     * One metadata value at its index.
     */
    public static class Item<T> {

        private final DataWatcherObject<T> a;
        private final T b;

        public Item(DataWatcherObject<T> object, T value) {
            this.a = object;
            this.b = value;
        }

        @Override
        public String toString() {
            return a + "=" + b;
        }
    }
}
