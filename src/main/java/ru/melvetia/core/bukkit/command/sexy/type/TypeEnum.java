/*
 * Parses an argument into a constant of the given enum, upper-casing the input first, so "red"
 * finds RED.
 */
package ru.melvetia.core.bukkit.command.sexy.type;

import java.lang.invoke.MethodHandle;
import java.util.Arrays;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import ru.melvetia.core.bukkit.command.sexy.CommandParseException;
import ru.melvetia.core.bukkit.util.JavaInternals;
import ru.melvetia.core.bukkit.util.function.ReflectionUtil;

@SuppressWarnings("NullableProblems")
@RequiredArgsConstructor
public class TypeEnum<E extends Enum<E>> implements IType<E> {

    private final Class<? extends E> enumType;

    /**
     * A shared handle to Enum.valueOf(Class, String), invoked with each instance's own enum class.
     */
    private static final MethodHandle enumValueOf = JavaInternals.unreflectMethodInvoke(ReflectionUtil.getDeclaredMethod(Enum.class, "valueOf", Class.class, String.class));

    @Override
    public final E parse(String input) throws CommandParseException {
        try {
            // Constants whose names contain lowercase letters can never match.
            return valueOf(input.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new CommandParseException("Неизвестный тип§c " + input + "§f. Список доступных§7: §a" + String.join("§7, §a", Arrays.stream(values()).map(Enum::name).collect(Collectors.toList())));
        } catch (Throwable e) {
            e.printStackTrace();
            throw new CommandParseException("Произошла неизвестная ошибка, обратитесь к разработчикам");
        }
    }

    public E valueOf(String input) throws Throwable {
        return (E) enumValueOf.invoke(this.enumType, input);
    }

    @SneakyThrows(Throwable.class)
    public E[] values() {
        // Looks up and invokes the enum's static values method on each call; SneakyThrows lets its
        // checked Throwable pass undeclared.
        return (E[]) JavaInternals.unreflectMethodInvoke(ReflectionUtil.getDeclaredMethod(this.enumType, "values")).invoke();
    }
}
