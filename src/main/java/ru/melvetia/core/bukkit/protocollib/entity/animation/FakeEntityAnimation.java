/*
 * Six animation kinds, from hand swings to critical-hit effects, for fake entities.
 */
package ru.melvetia.core.bukkit.protocollib.entity.animation;

public enum FakeEntityAnimation {

    SWING_MAIN_HAND,
    TAKE_DAMAGE,
    LEAVE_BED,
    SWING_OFF_HAND,
    CRITICAL_EFFECT,
    MAGIC_CRITICAL_EFFECT;

}
