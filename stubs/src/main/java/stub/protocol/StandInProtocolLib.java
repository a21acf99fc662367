// Stand-in for the ProtocolLib plug-in: the host loads it before the plug-ins that depend on it, and
// it initialises the served ProtocolLibrary with the stand-in protocol manager.
package stub.protocol;

import java.lang.reflect.Method;

import com.comphenix.protocol.ProtocolConfig;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.error.ErrorReporter;
import com.comphenix.protocol.scheduler.ProtocolScheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInProtocolLib extends JavaPlugin {

    /**
     * ProtocolLibrary can be initialised once per JVM: a later server (a test's) reuses the
     * manager, whose listeners were dropped when the earlier server stopped.
     */
    @Override
    public void onLoad() {
        if (ProtocolLibrary.getProtocolManager() != null) return;
        try {
            Method init = ProtocolLibrary.class.getDeclaredMethod("init", Plugin.class, ProtocolConfig.class,
                    ProtocolManager.class, ProtocolScheduler.class, ErrorReporter.class);
            init.setAccessible(true);
            init.invoke(null, this, null, new StandInProtocolManager(), null, ProtocolLibrary.getErrorReporter());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot initialise ProtocolLibrary", e);
        }
    }

    @Override
    public void onDisable() {
        ((StandInProtocolManager) ProtocolLibrary.getProtocolManager()).clear();
    }
}
