/*
 * Looks up parsed command arguments by key, with empty Optionals for absent values, and lists
 * unmatched positionals and flags.
 */
package me.drarivo.undrlib.commands;

import java.util.Collection;
import java.util.Optional;

public interface Inputs {

    Optional<String> getPositional(String key);

    Optional<String> getFlag(String key);

    Optional<String> getPositionalOrFlag(String key);

    boolean getSwitch(String key);

    Collection<String> getLeftoverPositionals();

    Collection<String> getUnknownFlags();
}
