/*
 * Declares how to produce the next identifier for an entity inside a Hibernate session, returned
 * as a Serializable. The four generate overloads all take the session, the parent object, the
 * entity name, the id type name and the sequence name. They differ only in whether they also take
 * a sequence format string, a boolean that turns the check digit off, or both.
 */
package com.ssm.common.runningno;

import java.io.Serializable;

import org.hibernate.engine.SessionImplementor;

public interface IdGenerator {
    /**
     * These values equal Class.getName() of the Short, Long, Integer and String classes, so a type
     * name such as idtypeName can be compared with them directly.
     */
    static final String SHORT   = "java.lang.Short";
    static final String LONG    = "java.lang.Long";
    static final String INTEGER = "java.lang.Integer";
    static final String STRING  = "java.lang.String";

    /**
     * Generate the next id
     */
    public Serializable generate(SessionImplementor   session,
                                    Object    parent,
                                    String entityName,
                                    String    idtypeName,
                                    String    seqName);

    /**
     * Generate the next id
     */
    public Serializable generate(SessionImplementor   session,
                                    Object    parent,
                                    String entityName,
                                    String    idtypeName,
                                    String    seqName,
                                    String seqFmt);

    /**
     * Generate the next id
     */
    public Serializable generate(SessionImplementor   session,
                                    Object    parent,
                                    String entityName,
                                    String    idtypeName,
                                    String    seqName,
                                    boolean noCheckDigit)
                                    ;

    /**
     * Generate the next id
     */
    public Serializable generate(SessionImplementor   session,
                                    Object    parent,
                                    String entityName,
                                    String    idtypeName,
                                    String    seqName,
                                    String    seqFmt,
                                    boolean noCheckDigit)
                                    ;
}
