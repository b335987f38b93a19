/* Stand-in for the host framework's dBASE column annotation: maps a field to a column of the object's .dbf table. */
package hec.io.dbf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    String name();

    char fieldType() default 'N';

    int fieldSize() default 12;

    int numDecimal() default 0;

    boolean allowNull() default true;
}
