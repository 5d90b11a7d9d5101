package com.ssm.common.spring;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class ValidatorInterceptor implements MethodInterceptor, BeanFactoryAware {
    private BeanFactory beanFactory;
    
    /**
     * Loops over the arguments calling invokeValidator with a null validator and null errors, then
     * always proceeds. The method name is read and discarded, and beanFactory is stored but not
     * read here.
     */
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {
        Object args[] = methodInvocation.getArguments();
        if (args != null && args.length > 0) {
            Object arg = null;
            methodInvocation.getMethod().getName();
            Errors errors = null;
            Validator validator = null; 
            for (int i = 0; i < args.length; i++) {
                arg = args[i];
                ValidationUtils.invokeValidator(validator, arg, errors);
            }
        }
        
        return methodInvocation.proceed();
    }

  public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
    this.beanFactory = beanFactory;
  }

}
