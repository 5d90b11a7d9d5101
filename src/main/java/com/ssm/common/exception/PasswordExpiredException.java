package com.ssm.common.exception;

import javax.security.auth.login.LoginException;

/**
 * LoginException indicating that the user's password has expired.
 * */

public class PasswordExpiredException extends LoginException {
}
