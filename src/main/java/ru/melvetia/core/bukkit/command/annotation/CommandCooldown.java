/*
 * Runtime annotation for command classes that sets a cooldown in milliseconds and a receiver
 * modifier, which is ONLY_SENDER by default.
 */
package ru.melvetia.core.bukkit.command.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CommandCooldown {

    enum ReceiverModifier {ONLY_SENDER, PUBLIC}

    long cooldownMillis();

    ReceiverModifier receiverModifier() default ReceiverModifier.ONLY_SENDER;

}
