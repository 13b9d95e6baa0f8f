// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
    /** When true, the handler is skipped for an event that an earlier handler cancelled. */
    boolean ignoreCancelled() default false;
}
