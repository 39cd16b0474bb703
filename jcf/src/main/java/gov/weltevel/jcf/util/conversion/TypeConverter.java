/*
 * Function that converts an object, taking optional extra arguments; the static factories adapt a
 * plain Function or a BiFunction over those arguments.
 */
package gov.weltevel.jcf.util.conversion;

import java.util.function.BiFunction;
import java.util.function.Function;

@FunctionalInterface
public interface TypeConverter< T >
{
    static < T > TypeConverter< T > of(Function< Object, T > converter )
        { return ( o, args )-> converter.apply( o ); }

    static < T > TypeConverter< T > of(BiFunction< Object, Object[], T > converter )
        { return ( o, args )-> converter.apply( o, args ); }

    public T convert(Object object, Object... arguments)
        throws Exception;
}
