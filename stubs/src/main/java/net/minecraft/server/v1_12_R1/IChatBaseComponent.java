// Stand-in for the game server's IChatBaseComponent: a chat text component.
package net.minecraft.server.v1_12_R1;

public interface IChatBaseComponent {

    String getText();
}
