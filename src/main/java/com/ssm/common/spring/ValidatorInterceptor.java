/*
 * Wraps ValidatorBoc beans with argument validation. The container must inject the bean factory
 * before the first call, because invoke looks up the ValidatorFactory bean on every call that has
 * arguments.
 */
package com.ssm.common.spring;

import com.ssm.common.boc.ValidatorBoc;
import com.ssm.common.validator.ValidationHelper;
import com.ssm.common.validator.ValidatorFactory;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

public class ValidatorInterceptor implements MethodInterceptor, BeanFactoryAware {
    private BeanFactory beanFactory;
    
    /**
     * Validates every argument with the validation that the target ValidatorBoc gives for the method
     * name, in its module, through the ValidatorFactory bean; a failure throws ValidatorException
     * before the method runs.
     */
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {
        Object args[] = methodInvocation.getArguments();
        // Calls with no arguments skip every lookup and go straight to the target.
        if (args != null && args.length > 0) {
            Object arg = null;
            // Every wrapped target must implement ValidatorBoc, or calls with arguments throw
            // ClassCastException here.
            ValidatorBoc boc = (ValidatorBoc) methodInvocation.getThis();
            String validation = boc.getValidation(methodInvocation.getMethod().getName());
            // The factory must be registered under the fully qualified class name of
            // ValidatorFactory.
            ValidatorFactory factory = (ValidatorFactory) beanFactory.getBean(ValidatorFactory.class.getName());
            for (int i = 0; i < args.length; i++) {
                arg = args[i];
                // The same validation name and module code apply to each argument in turn,
                // including null arguments.
                ValidationHelper.invokeValidator(factory, validation, boc.getModuleCode(), arg);
            }
        }
        
        // Reached only after every argument passes, and the target's result or exception comes
        // back unchanged.
        return methodInvocation.proceed();
    }

  public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
    this.beanFactory = beanFactory;
  }

}
