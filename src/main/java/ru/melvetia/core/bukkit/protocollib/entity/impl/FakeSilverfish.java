/*
 * Fake silverfish built on the living-entity base rather than the mob base, and created at the
 * given location.
 */
package ru.melvetia.core.bukkit.protocollib.entity.impl;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

import ru.melvetia.core.bukkit.protocollib.entity.FakeBaseEntityLiving;

public class FakeSilverfish extends FakeBaseEntityLiving {

  public FakeSilverfish(Location location) {
    super(EntityType.SILVERFISH, location);
  }

}
