package com.ssm.common.util;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Process-wide holder of one Spring application context loaded from class path XML files.
 */
public class SpringContext {

    private static SpringContext instance = new SpringContext();

    private ApplicationContext context;

    private String configPaths;

    public static SpringContext getInstance() {
        return instance;
    }

    /**
     * @param configPaths comma-separated class path XML files; the same paths keep the loaded context
     */
    public synchronized void register(String configPaths) {
        // The same paths keep the loaded context. Other paths build a new one that replaces it.
        if (context != null && StringUtils.equals(this.configPaths, configPaths)) {
            return;
        }
        // Example: "a.xml, b.xml" loads a.xml and b.xml, with spaces around commas stripped.
        context = new ClassPathXmlApplicationContext(StringUtils.stripAll(StringUtils.split(configPaths, ",")));
        this.configPaths = configPaths;
    }

    public Object getBean(String beanName) {
        // register must run first, since context is null until then.
        return context.getBean(beanName);
    }
}
