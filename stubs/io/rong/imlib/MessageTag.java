// Stand-in for the IM SDK's io.rong.imlib.MessageTag: names a message content type on the wire
// (value) and says how it is stored (flag bits).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Neither kept in history nor counted as unread. */
    int NONE = 0;
    /** Kept in the conversation history. */
    int ISPERSISTED = 1;
    /** Kept and counted as unread. */
    int ISCOUNTED = 2;
    /** A status message: delivered to listeners only, never kept. */
    int STATUS = 16;

    String value();

    int flag() default ISCOUNTED | ISPERSISTED;
}
