package com.ssm.common.auditlog;

/**
 * The data need to do amendment shall implement this interface. <br>
 * 
 */
public interface Amendable extends Auditable {
}
