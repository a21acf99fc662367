/*
 * Fake slime mob whose size is kept locally and broadcast to viewers as an integer data-watcher
 * value.
 */
package ru.melvetia.core.bukkit.protocollib.entity.impl;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

import ru.melvetia.core.bukkit.protocollib.entity.FakeBaseMob;

public class FakeSlime extends FakeBaseMob {

  /**
   * Defaults to 0 until setSize is called, and getSize reads it without locking.
   */
  private int size;

  public FakeSlime(Location location) {
    super(EntityType.SLIME, location);
  }

  public synchronized void setSize(int size) {
    this.size = size;
    broadcastDataWatcherObject(12, INT_SERIALIZER, size);
  }

  public int getSize() {
    return this.size;
  }
}
