package com.ssm.common.wordml.tag;

/**
 * The simple tag have the attribute solver, value etc and do not wrapping the
 * body text.
 */
public class SimpleTagObject extends TagObject{

}
