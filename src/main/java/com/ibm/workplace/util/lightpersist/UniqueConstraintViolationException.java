package com.ibm.workplace.util.lightpersist;

/**
 * This exception indicates that an INSERT or UPDATE statement was 
 * recieved which violated a database unique constraint (duplicate key or 
 * unique constraint) or a database exclusive index violation (single attribute).
 */
public class UniqueConstraintViolationException extends PersistenceException
{

    public UniqueConstraintViolationException()
    {
        super();
    }

    /**
     * @param aMessage
     */
    public UniqueConstraintViolationException( String aMessage )
    {
        super( aMessage );
    }

    /**
     * @param aAnnotation
     */
    public UniqueConstraintViolationException( Object aAnnotation )
    {
        // There is no message here. The annotation is attached after the superclass constructor
        // has finished.
        super();            
        addAnnotation( aAnnotation );
    }

    /**
     * @param aMessage
     * @param aAnnotation
     */
    public UniqueConstraintViolationException( String aMessage, Object aAnnotation )
    {
        // The message goes to the superclass. The annotation is added afterwards, the same way as
        // in the annotation-only constructor.
        super( aMessage );
        addAnnotation( aAnnotation );
    }

}
