/*
 * Two-value scope setting, PUBLIC or PROTOTYPE, for fake entities.
 */
package ru.melvetia.core.bukkit.protocollib.entity;

public enum FakeEntityScope {

  PUBLIC,
  PROTOTYPE,

}
