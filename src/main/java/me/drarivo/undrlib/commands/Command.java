package me.drarivo.undrlib.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.command.CommandSender;

/**
 * A subcommand of a {@link CommandTabExecutor}, named by its first argument, that takes
 * {@code --flag value} pairs for the flags it declares.
 */
public abstract class Command {
    static final String FLAG_PREFIX = "--";

    private final String name;
    private final List<String> flags = new ArrayList<>();

    protected Command(String name) {
        this.name = name;
    }

    protected final void addFlag(String flag) {
        flags.add(flag);
    }

    protected abstract void onCommand(CommandSender sender, Inputs inputs);

    final String getName() {
        return name;
    }

    final List<String> getFlags() {
        return flags;
    }

    /**
     * A {@code --x} followed by a word takes that word as its value: a declared x is a flag, any
     * other an unknown flag. A {@code --x} with no value is a switch; other words are positionals.
     */
    final Inputs parse(List<String> arguments) {
        Map<String, String> values = new HashMap<>();
        Map<String, String> unknown = new HashMap<>();
        List<String> switches = new ArrayList<>();
        List<String> positionals = new ArrayList<>();
        for (int i = 0; i < arguments.size(); i++) {
            String argument = arguments.get(i);
            if (!argument.startsWith(FLAG_PREFIX)) {
                positionals.add(argument);
                continue;
            }
            String key = argument.substring(FLAG_PREFIX.length());
            boolean hasValue = i + 1 < arguments.size() && !arguments.get(i + 1).startsWith(FLAG_PREFIX);
            if (!hasValue) {
                switches.add(key);
            } else {
                (flags.contains(key) ? values : unknown).put(key, arguments.get(++i));
            }
        }
        return new Inputs() {
            @Override
            public Optional<String> getPositional(String key) {
                // No positional is declared, so every positional is a leftover.
                return Optional.empty();
            }

            @Override
            public Optional<String> getFlag(String key) {
                return Optional.ofNullable(values.get(key));
            }

            @Override
            public Optional<String> getPositionalOrFlag(String key) {
                return getPositional(key).or(() -> getFlag(key));
            }

            @Override
            public boolean getSwitch(String key) {
                return switches.contains(key);
            }

            @Override
            public Collection<String> getLeftoverPositionals() {
                return positionals;
            }

            @Override
            public Collection<String> getUnknownFlags() {
                return unknown.keySet();
            }
        };
    }
}
