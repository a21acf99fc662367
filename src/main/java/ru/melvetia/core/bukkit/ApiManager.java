package ru.melvetia.core.bukkit;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.holographic.HolographicManager;
import ru.melvetia.core.bukkit.holographic.ProtocolHolographic;
import ru.melvetia.core.bukkit.inventory.BaseInventoryManager;
import ru.melvetia.core.bukkit.network.mod.board.Board;
import ru.melvetia.core.bukkit.tab.TabViewBuilder;
import ru.melvetia.core.bukkit.util.ItemUtil;
import ru.melvetia.core.bukkit.util.function.ThrowBiConsumer;
import ru.melvetia.core.bukkit.util.function.ThrowConsumer;

/**
 * Entry points of the server side API. The proxy and tab members go through Main, so they work
 * once Main is enabled.
 */
public interface ApiManager {

    BaseInventoryManager INVENTORY_MANAGER = new BaseInventoryManager();
    HolographicManager HOLOGRAPHIC_MANAGER = new HolographicManager();

    static ItemUtil.ItemBuilder newItemBuilder(Material material) {
        return new ItemUtil.ItemBuilder(material);
    }

    /**
     * Replaces the view the NameTag uses on its next update.
     */
    static void setTabView(TabViewBuilder.TabView tabView) {
        Main.getInstance().getNameTag().setTabView(tabView);
    }

    /**
     * The hologram starts with no lines and no viewers; the manager keeps it.
     */
    static ProtocolHolographic createHologram(Location location) {
        return HOLOGRAPHIC_MANAGER.createHologram(location);
    }

    /**
     * Registers the board with the mod adapter's BoardManager, which sends it to every online player.
     */
    static void registerBoard(Board board) {
        Main.getInstance().getModAdapter().getBoards().register(board);
    }

    static void registerBungeeHandler(String subChannel, ThrowBiConsumer<DataInputStream, Player> handler) {
        Main.getInstance().getBungeeMessager().registerHandler(subChannel, handler);
    }

    /**
     * Sent through any online player; dropped when nobody is online.
     */
    static void sendBungeeMessage(String subChannel, ThrowConsumer<DataOutputStream> writer) {
        Main.getInstance().getBungeeMessager().sendMessage(subChannel, writer);
    }

    static void sendBungeeMessage(String subChannel, Player player, ThrowConsumer<DataOutputStream> writer) {
        Main.getInstance().getBungeeMessager().sendMessage(subChannel, player, writer);
    }
}
