/*
 * Annotation placed on other annotation types, kept in class files, holding a string array that
 * defaults to empty.
 */
package color.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.ANNOTATION_TYPE})
public @interface StringDef {

    String[] value() default {};
}
