/*
 * Assembles the five per-player functions that make up a tab view: footer lines, header lines, the
 * tab list display name, the name tag text and a sort weight. Each builder starts with the
 * defaults, which read prefix, suffix and groups from User. The chained setters swap single
 * functions, and build then fixes them into an immutable TabView. NameTag runs every function of
 * its current view for each cached player on each update pass.
 */
package ru.melvetia.core.bukkit.tab;

import java.util.function.Function;

import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.ApiManager;
import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.util.BungeeUtil;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.global.group.PermissionGroup;
import ru.melvetia.core.global.group.player.User;

public class TabViewBuilder {

    /**
     * Immutable holder; each accessor returns the function passed to the constructor.
     */
    public static class TabView {

        private final Function<Player, String[]> footer;
        private final Function<Player, String[]> header;
        private final Function<Player, String> display;
        private final Function<Player, String> tag;
        private final Function<Player, Integer> sorter;

        public TabView(Function<Player, String[]> footer, Function<Player, String[]> header, Function<Player, String> display, Function<Player, String> tag, Function<Player, Integer> sorter) {
            this.footer = footer;
            this.header = header;
            this.display = display;
            this.tag = tag;
            this.sorter = sorter;
        }

        public Function<Player, String[]> footer() {
            return footer;
        }

        public Function<Player, String[]> header() {
            return header;
        }

        public Function<Player, String> display() {
            return display;
        }

        public Function<Player, String> tag() {
            return tag;
        }

        public Function<Player, Integer> sorter() {
            return sorter;
        }
    }

    /**
     * Header lines: a blank line, the colored server title, the server name from the mod adapter,
     * and another blank line; they are rebuilt on every call.
     */
    public static final Function<Player, String[]> DEFAULT_HEADER = p -> new String[]{"", "§cSample§fServer", "§fСервер: " + Main.getInstance().getModAdapter().getServerName(), ""};
    /**
     * Footer lines: a blank line, the site address, the current online count from BungeeUtil, and
     * a blank line; NameTag resends the footer whenever the count changes.
     */
    public static final Function<Player, String[]> DEFAULT_FOOTER = p -> new String[]{"", "§fСайт: §csampleserver.example", "§fОнлайн: §c" + BungeeUtil.getOnline(), ""};
    /**
     * The whole string, made of prefix, name, a space and suffix, goes through ChatUtil.color,
     * whereas DEFAULT_TAG colors only the prefix and the suffix.
     */
    public static final Function<Player, String> DEFAULT_DISPLAY = p -> ChatUtil.color(User.getUser(p.getName()).getPrefix() + p.getName() + " " + User.getUser(p.getName()).getSuffix());
    private static final Function<Player, String> DEFAULT_TAG = p -> String.format("%s%s %s", ChatUtil.color(User.getUser(p.getName()).getPrefix()), p.getName(), ChatUtil.color(User.getUser(p.getName()).getSuffix()));
    // Higher-ranked groups get a lower weight so they sort first in the tab list
    private static final Function<Player, Integer> DEFAULT_SORTER = p -> {
        User user = User.getUser(p.getName());
        // A null group or primary group counts as ordinal 0. With 5 groups, ordinals 3 and 1 give
        // 5 minus 3, a weight of 2, and a user with no groups gets 5. Since ordinals stay below
        // the count, the weight is at least 1.
        return PermissionGroup.values().length - Math.max(user.getGroup() != null ? user.getGroup().ordinal() : 0, user.getPrimanyGroup() != null ? user.getPrimanyGroup().ordinal() : 0);
    };

    /**
     * A default stays in place for each part not overridden before build.
     */
    private Function<Player, String[]> footer = DEFAULT_FOOTER;
    private Function<Player, String[]> header = DEFAULT_HEADER;
    private Function<Player, String> display = DEFAULT_DISPLAY;
    private Function<Player, String> tag = DEFAULT_TAG;
    private Function<Player, Integer> sorter = DEFAULT_SORTER;

    /**
     * Each call makes a new TabView from the functions set so far, so later setter calls do not
     * change views already built.
     */
    public TabView build() {
        return new TabView(footer, header, display, tag, sorter);
    }

    /**
     * Also passes the view to ApiManager.setTabView before returning it.
     */
    public TabView buildAndRegister() {
        TabView view = build();
        ApiManager.setTabView(view);
        return view;
    }

    public static TabViewBuilder builder() {
        return new TabViewBuilder();
    }

    /**
     * Each setter replaces one function and returns this for chaining.
     */
    public TabViewBuilder footer(Function<Player, String[]> footer) {
        this.footer = footer;
        return this;
    }

    public TabViewBuilder header(Function<Player, String[]> header) {
        this.header = header;
        return this;
    }

    public TabViewBuilder display(Function<Player, String> display) {
        this.display = display;
        return this;
    }

    public TabViewBuilder tag(Function<Player, String> tag) {
        this.tag = tag;
        return this;
    }

    public TabViewBuilder sorter(Function<Player, Integer> sorter) {
        this.sorter = sorter;
        return this;
    }
}
