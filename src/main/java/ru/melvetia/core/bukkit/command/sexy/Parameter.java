/*
 * Describes one positional command argument: a display name used in the missing-argument message,
 * the type that parses the raw text, and whether the argument must be present.
 */
package ru.melvetia.core.bukkit.command.sexy;

import ru.melvetia.core.bukkit.command.sexy.type.IType;

public class Parameter<T extends IType<?>> {

    private final String name;
    private final T type;
    private boolean required = true;

    public String getName() {
        return this.name;
    }

    public T getType() {
        return this.type;
    }

    public boolean isRequired() {
        return this.required;
    }

    public Parameter(final String name, final T type, final boolean required) {
        this.name = name;
        this.type = type;
        this.required = required;
    }

    /**
     * The two-argument form keeps required at its default of true.
     */
    public Parameter(final String name, final T type) {
        this.name = name;
        this.type = type;
    }
}
