package ru.melvetia.core.bukkit.holographic;

import lombok.Getter;

import ru.melvetia.core.bukkit.protocollib.entity.impl.FakeArmorStand;
import ru.melvetia.core.bukkit.util.ChatUtil;

/**
 * One line of a hologram: its text, shown as the custom name of its armor stand.
 */
@Getter
public class HolographicLine {

    private final FakeArmorStand fakeArmorStand;
    private String lineText;

    public HolographicLine(FakeArmorStand fakeArmorStand, String lineText) {
        this.fakeArmorStand = fakeArmorStand;
        setLineText(lineText);
    }

    /**
     * The text is kept as given; the stand shows it with its '&' colour codes applied.
     */
    public void setLineText(String lineText) {
        this.lineText = lineText;
        fakeArmorStand.setCustomName(ChatUtil.color(lineText));
    }

}
