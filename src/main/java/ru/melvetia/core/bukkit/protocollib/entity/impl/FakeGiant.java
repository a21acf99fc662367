/*
 * Fake giant mob built on the mob base class and placed at the given non-null location.
 */
package ru.melvetia.core.bukkit.protocollib.entity.impl;

import lombok.NonNull;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

import ru.melvetia.core.bukkit.protocollib.entity.FakeBaseMob;

public class FakeGiant extends FakeBaseMob {

  public FakeGiant(@NonNull Location location) {
    super(EntityType.GIANT, location);
  }

}
