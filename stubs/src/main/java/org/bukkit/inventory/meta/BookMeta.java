// Stand-in for the Bukkit API 1.12.2: the meta of a written book (title, author, pages).
package org.bukkit.inventory.meta;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;

public interface BookMeta extends ItemMeta {

    boolean hasTitle();

    String getTitle();

    boolean setTitle(String title);

    boolean hasAuthor();

    String getAuthor();

    void setAuthor(String author);

    /**
     * The pages as legacy text.
     */
    List<String> getPages();

    void addPage(String... pages);

    int getPageCount();

    @Override
    BookMeta clone();

    Spigot spigot();

    /**
     * Spigot's additions: pages made of chat components.
     */
    class Spigot {

        public List<BaseComponent[]> getPages() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void addPage(BaseComponent[]... pages) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
