// Stand-in for CraftBukkit 1.12.2: the meta of a written book; pages are kept as chat components.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.inventory.meta.BookMeta;

public class CraftMetaBook extends CraftMetaItem implements BookMeta {

    private String title;
    private String author;
    private List<BaseComponent[]> pages = new ArrayList<>();

    @Override
    public boolean hasTitle() {
        return title != null && !title.isEmpty();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean setTitle(String title) {
        this.title = title;
        return true;
    }

    @Override
    public boolean hasAuthor() {
        return author != null && !author.isEmpty();
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public List<String> getPages() {
        List<String> result = new ArrayList<>();
        pages.forEach(page -> result.add(TextComponent.toLegacyText(page)));
        return result;
    }

    @Override
    public void addPage(String... pages) {
        for (String page : pages) {
            // There is no limit on page count or page length here, whereas CraftBukkit stops
            // adding at 50 pages and cuts each page to 256 characters.
            this.pages.add(TextComponent.fromLegacyText(page));
        }
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    @Override
    public CraftMetaBook clone() {
        CraftMetaBook clone = (CraftMetaBook) super.clone();
        clone.pages = new ArrayList<>(pages);
        return clone;
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public List<BaseComponent[]> getPages() {
                return new ArrayList<>(pages);
            }

            @Override
            public void addPage(BaseComponent[]... newPages) {
                pages.addAll(Arrays.asList(newPages));
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        CraftMetaBook other = (CraftMetaBook) o;
        return Objects.equals(title, other.title) && Objects.equals(author, other.author)
                && Objects.equals(getPagesJson(), other.getPagesJson());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, author, getPagesJson());
    }

    /**
     * Each page as chat JSON.
     */
    public List<String> getPagesJson() {
        List<String> result = new ArrayList<>();
        pages.forEach(page -> result.add(ComponentSerializer.toString(page)));
        return result;
    }

    @Override
    protected String describe() {
        String base = super.describe();
        String book = "title=" + title + ", author=" + author + ", pages=" + getPagesJson();
        return base.isEmpty() ? book : base + ", " + book;
    }
}
