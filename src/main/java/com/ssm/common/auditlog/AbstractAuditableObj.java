/*
 * Empty abstract base; concrete subclasses supply getAuditDataGroup and getObjectValue.
 */
package com.ssm.common.auditlog;

public abstract class AbstractAuditableObj implements Auditable {
}
