// Stand-in for the game server's DataWatcherRegistry: the metadata serializers, by value type.
package net.minecraft.server.v1_12_R1;

public class DataWatcherRegistry {

    public static final DataWatcherSerializer<Byte> a = named("byte");
    public static final DataWatcherSerializer<Integer> b = named("int");
    public static final DataWatcherSerializer<String> d = named("string");
    public static final DataWatcherSerializer<ItemStack> f = named("item");
    public static final DataWatcherSerializer<Boolean> h = named("boolean");

    /**
     * Unlike the server's serializers, these encode nothing and only print a name.
     */
    private static <T> DataWatcherSerializer<T> named(String name) {
        return new DataWatcherSerializer<T>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
