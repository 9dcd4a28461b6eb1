// Stand-in for the maker's library: marks a method of a SubCommand as the sub-command of its name.
package me.lorsalix.lib.anntation.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CommandPart {
    String describe() default "";

    String[] args() default {};

    boolean needAdmin() default false;

    boolean canConsole() default false;
}
