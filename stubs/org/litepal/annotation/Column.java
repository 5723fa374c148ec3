/*
 * Replacement of the LitePal library (org.litepal), which no registry here serves; written from this
 * app's calls. Marks how a model field is stored: unique adds a UNIQUE constraint, ignore keeps the
 * field out of the table.
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean unique() default false;

    boolean ignore() default false;
}
