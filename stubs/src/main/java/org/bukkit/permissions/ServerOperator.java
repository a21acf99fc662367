// Stand-in for the Bukkit API 1.12.2: something that can be a server operator.
package org.bukkit.permissions;

public interface ServerOperator {

    boolean isOp();

    void setOp(boolean value);
}
