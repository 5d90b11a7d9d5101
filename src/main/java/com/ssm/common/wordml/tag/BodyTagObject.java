/*
 * Empty TagObject subclass that EqualTag and IterateTag extend for paired tags.
 */
package com.ssm.common.wordml.tag;

public class BodyTagObject extends TagObject{
    
}
