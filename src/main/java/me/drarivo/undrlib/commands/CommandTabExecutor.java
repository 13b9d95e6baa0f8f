package me.drarivo.undrlib.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

/**
 * Executor and tab completer of a command made of subcommands. The first argument names the
 * subcommand; when it names none, the default subcommand runs with all the arguments.
 */
public abstract class CommandTabExecutor implements TabExecutor {
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final Map<Command, Predicate<CommandSender>> predicates = new LinkedHashMap<>();
    private Command defaultCommand;

    protected final void add(Command command, Predicate<CommandSender> predicate) {
        commands.put(command.getName(), command);
        predicates.put(command, predicate);
    }

    protected final void setDefault(Command command, Predicate<CommandSender> predicate) {
        add(command, predicate);
        defaultCommand = command;
    }

    /**
     * Called when the sender may not run the chosen subcommand, or when no subcommand is chosen.
     */
    protected abstract void onFailure(CommandSender sender);

    @Override
    public final boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
        Command chosen = choose(args);
        if (chosen == null || !predicates.get(chosen).test(sender)) {
            onFailure(sender);
        } else {
            chosen.onCommand(sender, chosen.parse(arguments(chosen, args)));
        }
        return true;
    }

    /**
     * The first word offers the subcommands the sender may run; later words offer the chosen
     * subcommand's flags that are not given yet, except where a flag's value is expected.
     */
    @Override
    public final List<String> onTabComplete(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
        String typed = args[args.length - 1];
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            predicates.forEach((subcommand, predicate) -> {
                if (predicate.test(sender)) {
                    options.add(subcommand.getName());
                }
            });
        }
        Command chosen = choose(args);
        List<String> given = arguments(chosen, Arrays.copyOf(args, args.length - 1));
        boolean valueExpected = !given.isEmpty() && given.get(given.size() - 1).startsWith(Command.FLAG_PREFIX);
        if (chosen != null && predicates.get(chosen).test(sender) && !valueExpected) {
            chosen.getFlags().stream().map(flag -> Command.FLAG_PREFIX + flag).filter(flag -> !given.contains(flag)).forEach(options::add);
        }
        options.removeIf(option -> !option.startsWith(typed));
        return options;
    }

    private Command choose(String[] args) {
        return args.length > 0 && commands.containsKey(args[0]) ? commands.get(args[0]) : defaultCommand;
    }

    private List<String> arguments(Command chosen, String[] args) {
        boolean named = args.length > 0 && commands.get(args[0]) == chosen;
        return Arrays.asList(args).subList(named ? 1 : 0, args.length);
    }
}
