// Stand-in for a proxy command sender: its messages are printed as lines, its permissions and groups kept in sets.
package stub.proxy;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;

import stub.server.Output;

public class StandInSender implements CommandSender {

    private final String name;
    private final Set<String> groups = ConcurrentHashMap.newKeySet();
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();

    public StandInSender(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        Output.send(name, "chat", message);
    }

    @Override
    public void sendMessages(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public void sendMessage(BaseComponent... message) {
        Output.send(name, "component", BaseComponent.toLegacyText(message));
    }

    @Override
    public void sendMessage(BaseComponent message) {
        sendMessage(new BaseComponent[]{message});
    }

    @Override
    public Collection<String> getGroups() {
        return Collections.unmodifiableSet(groups);
    }

    @Override
    public void addGroups(String... groups) {
        // Groups grant no permissions here; BungeeCord adds each group's configured permissions to
        // the sender.
        this.groups.addAll(Arrays.asList(groups));
    }

    @Override
    public void removeGroups(String... groups) {
        this.groups.removeAll(Arrays.asList(groups));
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void setPermission(String permission, boolean value) {
        if (value) {
            permissions.add(permission);
        } else {
            permissions.remove(permission);
        }
    }

    @Override
    public Collection<String> getPermissions() {
        return Collections.unmodifiableSet(permissions);
    }
}
