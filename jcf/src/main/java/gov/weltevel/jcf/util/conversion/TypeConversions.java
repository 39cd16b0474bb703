/*
 * Converts an arbitrary object to a requested class through a single shared registry that maps
 * each target class to a TypeConverter. A call to convert first boxes a primitive target, returns
 * null or already-matching objects unchanged, then uses the converter registered for that exact
 * class. If none is registered and the target is an array, it builds the array element by element
 * from an array, Collection or Iterable, converting each element through convert again. Failures
 * come back as TypeConversionException or TypeConversionNotSupportedException. The registry is
 * filled with defaults at construction and can be changed at any time through setConverter.
 */
package gov.weltevel.jcf.util.conversion;

import java.io.File;
import java.lang.reflect.Array;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.OffsetDateTime;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

public enum TypeConversions
{
    /**
     * The single shared instance; its constructor fills the registry before any call can reach it.
     */
    INSTANCE;

    /**
     * Lookups use the exact class as key, so a converter for a supertype or interface is not found
     * for a subclass target.
     */
    private Map< Class< ? >, TypeConverter< ? > > m_converters;

    private TypeConversions()
    {
        m_converters = new HashMap<>();
        setDefaultConverters();
    }

    /**
     * A null converter removes the entry for the type; otherwise any earlier converter for that
     * type is replaced.
     */
    public < T > void setConverter(Class< T > type, TypeConverter< T > converter )
    {
        if( converter == null )
            m_converters.remove( type );
        else
            m_converters.put( type, converter );
    }

    /**
     * Steps run in a fixed order: box the target, return early, registered converter, array
     * fallback, then failure. A registered converter therefore wins over array handling, even for
     * array types.
     */
    public < T > T convert(Object object, Class< T > type, Object... arguments)
        throws TypeConversionException
    {
        // Boxing lets an Integer object satisfy an int.class request through isInstance, which is
        // always false for primitive classes.
        type= wrap( type );
        // A null object is returned as null whatever the target, including a primitive one.
        if( object == null || type.isInstance( object ) )
            return( T ) object;

        var converter= getConverter( type );
        if( converter != null )
            return convert( object, type, converter, arguments );

        // For example, a String[] of two elements converted to int[].class finds no converter for
        // int[], so it goes here and each element is converted as int, which is boxed to Integer
        // for the lookup.
        if( type.isArray() )
            return convertArray( object, type, arguments );

        // not supported
        throw notSupported( object, type );
    }

    private < T > TypeConverter< T > getConverter(Class< T > type )
    {
        // The unchecked cast holds because setConverter only stores a converter paired with a
        // matching Class of the same type parameter.
        return ( TypeConverter< T > )m_converters.get( type );
    }

    private void setDefaultConverters()
    {
        setBasicConverters();
        setResourceConverters();
        setTimeConverters();
    }

    private void setBasicConverters()
    {
        setConverter( byte.class, TypeConverters::convertToByte );
        setConverter( Byte.class, TypeConverters::convertToByte );
        setConverter( short.class, TypeConverters::convertToShort );
        setConverter( Short.class, TypeConverters::convertToShort );
        setConverter( int.class, TypeConverters::convertToInt );
        setConverter( Integer.class, TypeConverters::convertToInt );
        setConverter( long.class, TypeConverters::convertToLong );
        setConverter( Long.class, TypeConverters::convertToLong );
        setConverter( float.class, TypeConverters::convertToFloat );
        setConverter( Float.class, TypeConverters::convertToFloat );
        setConverter( double.class, TypeConverters::convertToDouble );
        setConverter( Double.class, TypeConverters::convertToDouble );
        setConverter( boolean.class, TypeConverters::convertToBoolean );
        setConverter( Boolean.class, TypeConverters::convertToBoolean );
        setConverter( char.class, TypeConverters::convertToChar );
        setConverter( Character.class, TypeConverters::convertToChar );
        setConverter( String.class, TypeConverters::convertToString );
    }

    private void setResourceConverters()
    {
        setConverter( File.class, TypeConverters::convertToFile );
        setConverter( Path.class, TypeConverters::convertToPath );
        setConverter( URI.class, TypeConverters::convertToURI );
        setConverter( URL.class, TypeConverters::convertToURL );
    }

    private void setTimeConverters()
    {
        setConverter( Date.class, TypeConverters::convertToDate );
        setConverter( Calendar.class, TypeConverters::convertToCalendar );
        setConverter( Instant.class, TypeConverters::convertToInstant );
        setConverter( ZonedDateTime.class, TypeConverters::convertToZonedDateTime );
        setConverter( OffsetDateTime.class, TypeConverters::convertToOffsetDateTime );
        setConverter( LocalDateTime.class, TypeConverters::convertToLocalDateTime );
        setConverter( LocalDate.class, TypeConverters::convertToLocalDate );
        setConverter( LocalTime.class, TypeConverters::convertToLocalTime );
        setConverter( Duration.class, TypeConverters::convertToDuration );
        setConverter( MonthDay.class, TypeConverters::convertToMonthDay );
        setConverter( Period.class, TypeConverters::convertToPeriod );
        setConverter( YearMonth.class, TypeConverters::convertToYearMonth );
        setConverter( ZoneId.class, TypeConverters::convertToZoneId );
        setConverter( ZoneOffset.class, TypeConverters::convertToZoneOffset );
    }

    // returns the wrapper type for primitives
    // otherwise, returns the same type
    private < T > Class < T > wrap(Class< T > type )
    {
        // All eight value primitives are covered below, so only void.class reaches the final
        // return and maps to Void.
        if( !type.isPrimitive() )
            return type;
        else if( int.class == type )
            return( Class< T > )Integer.class;
        else if( double.class == type )
            return( Class< T > )Double.class;
        else if( float.class == type )
            return( Class< T > )Float.class;
        else if( long.class == type )
            return( Class< T > )Long.class;
        else if( boolean.class == type )
            return( Class< T > )Boolean.class;
        else if( char.class == type )
            return ( Class< T > )Character.class;
        else if( byte.class == type )
            return ( Class< T > )Byte.class;
        else if( short.class == type )
            return ( Class< T > )Short.class;
        return( Class< T > )Void.class;
    }

    private < T > T convert(Object object, Class< T > type, TypeConverter< T > converter, Object... arguments)
        throws TypeConversionException
    {
        try
        {
            // Extra arguments are passed to the converter unchanged.
            return converter.convert( object, arguments );
        }
        catch( TypeConversionException ex )
        {
            // A TypeConversionException from the converter goes out as is, so it is not wrapped a
            // second time by the catch below.
            throw ( TypeConversionException )ex;
        }
        catch( Exception ex )
        {
            // Any other exception, checked or unchecked, is wrapped with the target type and
            // object in the message.
            throw unexpectedException( object, type, ex );
        }
    }

    private < T > T convertArray(Object object, Class< T > type, Object... arguments)
        throws TypeConversionException
    {
        try
        {
            return convertArray0( object, type, arguments );
        }
        catch( Exception ex )
        {
            // Any failure while building the array, including an element's own
            // TypeConversionException, is reported as not supported, keeping the original as its
            // cause.
            throw notSupported( object, type, ex );
        }
    }

    private < T > T convertArray0(Object object, Class< T > type, Object... arguments)
        throws TypeConversionException
    {
        // The object is never null here, because convert returned early for null.
        var objectType= object.getClass();

        if( objectType.isArray() )
            return convertArrayToArray( object, type, arguments );
        else if( object instanceof Collection )
            return convertCollectionToArray( ( Collection< ? > )object, type, arguments );
        else if( object instanceof Iterable )
            return convertIterableToArray( ( Iterable< ? > )object, type, arguments );

        // not supported
        throw notSupported( object, type );
    }

    private < T > T convertArrayToArray(Object object, Class< T > type, Object... arguments)
    {
        // Each element is converted by the public convert, so nested arrays and registered element
        // types are handled recursively. Storing into a primitive array unboxes the result; a null
        // result there makes Array.set throw, which convertArray reports.
        var componentType= type.getComponentType();
        var length= Array.getLength( object );
        var array= Array.newInstance( componentType, length );

        for( int i= 0; i < length; ++i )
        {
            var component= Array.get( object, i );
            var result= convert( component, componentType, arguments );
            Array.set( array, i, result );
        }
        return( T ) array;
    }

    private < T > T convertCollectionToArray(Collection< ? > object, Class< T > type, Object... arguments)
    {
        // fastest for collections with random access
        if( object instanceof RandomAccess )
            return convertRandomAccessListToArray( ( List< ? > )object, type, arguments );

        // default for most collections
        return convertIterableToArray( object, object.size(), type, arguments );
    }

    private < T > T convertRandomAccessListToArray(List< ? > object, Class< T > type, Object... arguments)
    {
        var componentType= type.getComponentType();
        var length= object.size();
        var array= Array.newInstance( componentType, length );

        for( int i= 0; i < length; ++i )
        {
            var component= object.get( i );
            var result= convert( component, componentType, arguments );
            Array.set( array, i, result );
        }
        return( T ) array;
    }

    private < T > T convertIterableToArray(Iterable< ? > object, Class< T > type, Object... arguments)
    {
        // The iterable is traversed twice, once here to count and once to fill, so it has to yield
        // the same elements on each pass.
        return convertIterableToArray( object, findIterableLength( object ), type, arguments );
    }

    private int findIterableLength(Iterable< ? > object )
    {
        var length= 0;
        for( var component : object )
            length+= 1;
        return length;
    }

    // when size is already known or can be efficiently calculated like lists
    private < T > T convertIterableToArray(Iterable< ? > object, int length, Class< T > type, Object... arguments)
    {
        var componentType= type.getComponentType();
        var array= Array.newInstance( componentType, length );

        var i= 0;
        // Elements are stored in iteration order, starting at index zero.
        for( var component : object )
        {
            var result= convert( component, componentType, arguments );
            Array.set( array, i++, result );
        }

        return( T ) array;
    }

    private TypeConversionException unexpectedException(Object object, Class< ? > type, Exception ex)
    {
        // The object is shown through its string form, so the message depends on its toString.
        var m= "Unexpected error while converting to type: " + type.getName() + " from object: " + object;
        return new TypeConversionException( m, ex );
    }

    private TypeConversionNotSupportedException notSupported(Object object, Class< ? > type )
    {
        return new TypeConversionNotSupportedException( notSupportedMessage( object, type ) );
    }

    private TypeConversionNotSupportedException notSupported(Object object, Class< ? > type, Exception ex )
    {
        return new TypeConversionNotSupportedException( notSupportedMessage( object, type ), ex );
    }

    private String notSupportedMessage(Object object, Class< ? > type )
    {
        // getClass is safe to call because a null object is returned by convert before any failure
        // path.
        return "Conversion from " + object.getClass().getName() + " to " + type.getName() + " is not supported.";
    }
}
