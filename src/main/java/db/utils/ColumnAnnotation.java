package db.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 BaseDbBean 的 public 字段为表的一列（字段类型 String、int 或 long）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnAnnotation {

    /**
     * 列名
     */
    String column();

    /**
     * "INTEGER" / "LONG" -> INTEGER，"unique" -> TEXT UNIQUE，空 -> TEXT
     */
    String info() default "";

    /**
     * 列的 DEFAULT 值，空则不设
     */
    String defaultValue() default "";
}
