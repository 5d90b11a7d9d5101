/*
 * Uses Commons BeanUtils reflection to report JavaBean property types, find which properties
 * differ between two beans, copy them across and render objects as debug text. A static block
 * fills the lookup sets once: date class names, basic types, reserved field names and numeric
 * types. The type and predicate methods match against these sets. It also registers
 * null-defaulting converters in ConvertUtils' shared registry, which later BeanUtils conversions
 * use. The change-copy path runs copyProperties through getFieldChange, which compares the two
 * beans' BeanUtils.describe string maps with isSame and returns only the differing names.
 */
package com.ssm.common.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.commons.beanutils.converters.FloatConverter;
import org.apache.commons.beanutils.converters.ShortConverter;

public final class PropertyUtil {

    /**
     * Equals 6, the length of the prefix Class.toString() puts before class names, so substring(6)
     * turns "class java.lang.String" into "java.lang.String".
     */
    protected static final int CLASS_TYPE_POS = "class ".length();

    /**
     * Read by isDateTime. It holds only java.util.Date and java.sql.Date, so java.sql.Time and
     * java.sql.Timestamp are not treated as dates by the date-to-String replacement.
     */
    protected final static Set DATE_CLASS_NAME = new TreeSet();
    
    /**
     * Filter used when getPropertyType is called with onlyBasicType true. It holds wrappers,
     * primitive names, primitive and String array names, big numbers, String and the date/time
     * classes.
     */
    protected final static Set BASIC_TYPE = new TreeSet();
    
    /**
     * Public and mutable; isDBReserve matches names against it exactly, case-sensitively.
     */
    public final static Set DB_RESERVED_FIELD = new TreeSet();

    /**
     * Holds primitive and wrapper names plus BigDecimal and the byte array name "[B". BigInteger
     * is not included, so isNumeric("java.math.BigInteger") is false.
     */
    public final static Set NUMERIC_TYPE = new TreeSet();

    /**
     * Name of the pseudo-property that bean introspection reports for getClass(); the type and
     * diff methods drop it so it never shows as a field.
     */
    public final static String CLASS_NAME = "class";

    /**
     * Fills the lookup sets with names in Class.getName() form. Primitives appear as "int", arrays
     * in JVM form such as "[I".
     */
    static
    {
        DATE_CLASS_NAME.add(Date.class.getName());
        DATE_CLASS_NAME.add(java.sql.Date.class.getName());

        // These empty arrays exist only so getClass().getName() yields the JVM array names, for
        // example "[Z" for boolean[] and "[Ljava.lang.String;" for String[].
        boolean[] booleanArray = new boolean[0];
        byte[] byteArray = new byte[0];
        char[] charArray = new char[0];
        double[] doubleArray = new double[0];
        float[] floatArray = new float[0];
        int[] intArray = new int[0];
        long[] longArray = new long[0];
        short[] shortArray = new short[0];
        String[] stringArray = new String[0];

        //BigDecimal
        BASIC_TYPE.add(BigDecimal.class.getName());

        //BigInteger
        BASIC_TYPE.add(BigInteger.class.getName());

        //boolean
        BASIC_TYPE.add(Boolean.class.getName());
        BASIC_TYPE.add("boolean");
        BASIC_TYPE.add(booleanArray.getClass().getName());

        //byte
        BASIC_TYPE.add(Byte.class.getName());
        BASIC_TYPE.add("byte");
        BASIC_TYPE.add(byteArray.getClass().getName());

        //char
        BASIC_TYPE.add("char");

        BASIC_TYPE.add(Character.class.getName());
        BASIC_TYPE.add(charArray.getClass().getName());

        //double
        BASIC_TYPE.add("double");

        BASIC_TYPE.add(Double.class.getName());
        BASIC_TYPE.add(doubleArray.getClass().getName());

        //float
        BASIC_TYPE.add("float");

        BASIC_TYPE.add(Float.class.getName());
        BASIC_TYPE.add(floatArray.getClass().getName());

        //int
        BASIC_TYPE.add("int");

        BASIC_TYPE.add(Integer.class.getName());
        BASIC_TYPE.add(intArray.getClass().getName());

        //long
        BASIC_TYPE.add("long");

        BASIC_TYPE.add(Long.class.getName());
        BASIC_TYPE.add(longArray.getClass().getName());

        //short
        BASIC_TYPE.add("short");

        BASIC_TYPE.add(Short.class.getName());
        BASIC_TYPE.add(shortArray.getClass().getName());

        BASIC_TYPE.add(String.class.getName());
        BASIC_TYPE.add(stringArray.getClass().getName());

        //Date
        BASIC_TYPE.add(Date.class.getName());

        BASIC_TYPE.add(java.sql.Date.class.getName());

        BASIC_TYPE.add(java.sql.Time.class.getName());

        BASIC_TYPE.add(java.sql.Timestamp.class.getName());

        //数据库保留字段
        DB_RESERVED_FIELD.add("updateBy");
        DB_RESERVED_FIELD.add("updateDt");
        DB_RESERVED_FIELD.add("createBy");
        DB_RESERVED_FIELD.add("createDt");
        DB_RESERVED_FIELD.add("rowVersion");

        //数值类型
        NUMERIC_TYPE.add(Byte.class.getName());
        NUMERIC_TYPE.add("byte");
        NUMERIC_TYPE.add(byteArray.getClass().getName());

        //double
        NUMERIC_TYPE.add("double");

        NUMERIC_TYPE.add(Double.class.getName());

        //float
        NUMERIC_TYPE.add("float");

        NUMERIC_TYPE.add(Float.class.getName());

        //int
        NUMERIC_TYPE.add("int");

        NUMERIC_TYPE.add(Integer.class.getName());

        //long
        NUMERIC_TYPE.add("long");

        NUMERIC_TYPE.add(Long.class.getName());

        //short
        NUMERIC_TYPE.add("short");

        NUMERIC_TYPE.add(Short.class.getName());

        //BigDecimal
        NUMERIC_TYPE.add(BigDecimal.class.getName());

        //自定义这些类的类型转换。如果不进行定制，那么当值为null的时候，就会报错
        DoubleConverter doubleConverter = new DoubleConverter(null);
        // Registration replaces the shared default converter for Double, so it affects every later
        // BeanUtils conversion to Double, not just this class. Integer and Long are not registered
        // here and keep their default converters.
        ConvertUtils.register(doubleConverter, Double.class);

        FloatConverter floatConverter = new FloatConverter(null);
        ConvertUtils.register(floatConverter, Float.class);

        ShortConverter shortConverter = new ShortConverter(null);
        ConvertUtils.register(shortConverter, Short.class);

        BigDecimalConverter bigDecimalConverter = new BigDecimalConverter(null);
        ConvertUtils.register(bigDecimalConverter, BigDecimal.class);

    }

    /**
     * 禁止用户创建类实例
     */
    private PropertyUtil()
    {

    }

    /**
     * 获取Java类的属性类型
     * @param className Java类名称, 通过 Object.getClass().getName()方法获取
     * @param onlyBasicType 是否要获取Java类型，该参数为true的时候，只获取Java基本类型
     * @param dateTimeToString boolean if true java.util.Date
     *                                 transform to String
     * @throws ClassNotFoundException
     * @return Map 返回Java类的属性类型
     */
    public static Map getPropertyType(String className,
                                      boolean onlyBasicType,
                                      boolean dateTimeToString) throws ClassNotFoundException
    {
        // Properties is a Hashtable, so entry order is unspecified and a null key or value cannot
        // be stored.
        Map map = new Properties();
        // Class.forName resolves the name with this class's loader and throws
        // ClassNotFoundException if it is unknown; the descriptors cover every property with a
        // getter or setter.
        PropertyDescriptor[] desc = PropertyUtils.getPropertyDescriptors(Class.forName(className));
        String type = null;
        for (int i = 0; i < desc.length; i++)
        {
            if (desc[i] == null)
            {
                continue;
            }

            if (CLASS_NAME.equals(desc[i].getName())) //过滤类型
            {
                continue;
            }

            // Class.toString() gives "class X", "interface X", or a bare name for primitives. For
            // example, int[] gives "class [I", which becomes "[I" below and matches BASIC_TYPE,
            // while int stays "int".
            type = desc[i].getPropertyType().toString();
            // Properties typed as interfaces, such as List or Map, are dropped whatever the flags
            // say.
            if (type.startsWith("interface")) //过滤接口
            {
                continue;
            }
            if (type.startsWith("class"))
            {
                type = type.substring(CLASS_TYPE_POS);
            }

            // The date swap happens before the basic-type filter, so a Date property becomes
            // "java.lang.String" and still passes BASIC_TYPE.
            if (dateTimeToString)
            {
                if (isDateTime(type))
                { //替换时间类
                    type = "java.lang.String";
                }
            }
            // With onlyBasicType false, every remaining property is kept, including ones whose
            // type is another bean class.
            if (onlyBasicType)
            {
                if (BASIC_TYPE.contains(type))
                {
                    map.put(desc[i].getName(), type);
                }
            }
            else
            {
                map.put(desc[i].getName(), type);
            }
        }
        return map;
    }

    /**
     * 获取Java对象的属性类型
     * @param obj 任意类型 该方法目前不能处理Map类型的对象
     * @param onlyBasicType 是否要获取Java基本类型，该参数为true的时候，只获取Java基本类型
     * @param dateTimeToString boolean if true java.util.Date
     *                                 transform to String
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @return Map 返回Java类的属性类型
     */
    public static Map getPropertyType(Object obj, boolean onlyBasicType,
                                      boolean dateTimeToString) throws ClassNotFoundException,
                           IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        Map map = new Properties();
        // For a DynaBean the names come from its DynaClass and every listed property is taken. The
        // bean branch below keeps only properties that have a getter.
        if (obj instanceof DynaBean)
        {
            DynaProperty[] descriptors = ((DynaBean) obj).getDynaClass().getDynaProperties();
            for (int i = 0; i < descriptors.length; i++)
            {
                String name = descriptors[i].getName();
                map.put(name, PropertyUtils.getPropertyType(obj, name).toString());
            }
        }
        else
        {
            PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(obj);
            for (int i = 0; i < descriptors.length; i++)
            {
                String name = descriptors[i].getName();
                // Write-only properties are skipped, so they never reach the result map.
                if (descriptors[i].getReadMethod() != null)
                {
                    map.put(name, PropertyUtils.getPropertyType(obj, name).toString());
                }
            }
        }
        // The second pass applies the same class, interface, prefix, date and basic-type rules as
        // the class-name overload, but to the types gathered above.
        Map mReturn = new Properties();
        String name = null;
        String type = null;
        for (Iterator it = map.keySet().iterator(); it.hasNext(); )
        {
            name = (String) it.next();
            type = (String) map.get(name);

            if (CLASS_NAME.equals(name)) //过滤类型
            {
                continue;
            }
            if (type.startsWith("interface")) //过滤接口
            {
                continue;
            }
            // Primitive types such as "int" carry no prefix and pass through unchanged.
            if (type.startsWith("class"))
            {
                type = type.substring(CLASS_TYPE_POS);
            }

            if (dateTimeToString)
            {
                if (isDateTime(type))
                { //替换时间类
                    type = "java.lang.String";
                }
            }
            if (onlyBasicType)
            {
                if (BASIC_TYPE.contains(type))
                {
                    mReturn.put(name, type);
                }
            }
            else
            {
                mReturn.put(name, type);
            }
        }
        return mReturn;
    }

    /**
     * 判断是否为时间类型
     * @param className 对于java.util.Date and java.sql.Date类
     * @return boolean true 为时间类型
     */
    public static boolean isDateTime(String className)
    {
        // Exact match on fully qualified names: "java.util.Date" gives true, while "Date" or
        // "java.sql.Timestamp" gives false.
        return DATE_CLASS_NAME.contains(className);
    }

    /**
     * 判断是否为数值类型
     * @param className 类名原型 如:float的类名原型为"java.lang.Float",列如Float作为参数会返回false
     * @return boolean true 为数值类型
     */
    public static boolean isNumeric(String className)
    {
        // Needs the name as Class.getName() gives it. "int" and "java.lang.Integer" return true; a
        // simple name such as "Float" returns false because it is not fully qualified.
        return NUMERIC_TYPE.contains(className);
    }

    /**
     * 判断字段是否为数值类型
     * @param objectClassName 类名原型
     * @param fieldName java对象字段名
     * @return boolean true 为数值类型
     */
    public static boolean isNumericField(String objectClassName,
                                         String fieldName)  throws ClassNotFoundException
    {
        // Scans the descriptors linearly and returns false when no property has that name.
        // Class.getName() already gives "int" or "java.lang.Integer", so no prefix stripping is
        // needed before the set lookup.
        PropertyDescriptor[] propertyDescriptors = PropertyUtils.getPropertyDescriptors(Class.
                forName(objectClassName));

        for (int i = 0; i < propertyDescriptors.length; i++)
        {
            if (propertyDescriptors[i].getName().equals(fieldName))
            {
                return NUMERIC_TYPE.contains( (propertyDescriptors[i].
                        getPropertyType()).
                        getName());
            }
        }
        return false;
    }

    /**
     * 判断是否Bean中的预留字段
     * @param fieldName 字段名称
     * @return boolean true 为预留字段
     */
    public static boolean isDBReserve(String fieldName) {
        return DB_RESERVED_FIELD.contains(fieldName);
    }

    /**
     * 拷贝<code>source</code>的字段值到<code>target</code>,
     * 其中字段名称必须相同,且有get,set方法
     *
     * @param source Object
     * @param target Object
     * @param comparisionIgnoreField Set 字段判断时被排除的字段
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @return boolean
     * <ul>
     *  <li> true 由于字段发生改变,拷贝完成
     *  <li> false 字段完全没有改变,未作拷贝
     * </ul>
     */
    public static boolean copyProperties(Object source, Object target,
                                         Set comparisionIgnoreField) throws IllegalAccessException,
            InvocationTargetException, NoSuchMethodException
    {
        // diff holds the string forms produced by BeanUtils.describe, so the changed values are
        // copied from the source itself.
        Map diff = getFieldChange(source, target, comparisionIgnoreField);
        // getFieldChange always returns a map, so in practice only the empty case leads to false;
        // the target is then left untouched.
        if (diff == null || diff.size() == 0)
        { //无改变,则不会更新
            return false;
        }
        for (Iterator it = diff.keySet().iterator(); it.hasNext(); ) {
            String name = (String) it.next();
            // BeanUtils.copyProperty converts the raw source value to the target property's type
            // through the registered converters. This is where the null-defaulting converters from
            // the static block apply.
            BeanUtils.copyProperty(target, name, PropertyUtils.getProperty(source, name));
        }

        // True means at least one compared property differed and was copied.
        return true;
    }
    
    /**
     * 拷贝<code>source</code>的字段值到<code>target</code>,
     * 其中字段名称必须相同,且有get,set方法
     *
     * @param source Object
     * @param target Object
     * @param comparisionIgnoreField 字段判断时被排除的字段
     * @param dateTimeToString if it is true change type of java.util.Date to String 
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @return boolean
     */
    public static boolean copyProperties(Object source, Object target,
            Set comparisionIgnoreField,boolean dateTimeToString) throws IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, ClassNotFoundException
    {
       // Source types are limited to basic types, dates kept as dates for the date branch below,
       // while the target side keeps all types. Only
       // properties present on both sides are copied. comparisionIgnoreField is read without a
       // null check, so it must not be null.
       Map srcType= getPropertyType(source.getClass().getName(),true,false);
       // Only the key set of targetType is consulted below, so this decides which names are
       // copied, not how.
       Map targetType= getPropertyType(target,false,dateTimeToString);
       String propName = null;
       Object obj = null;
       for(Iterator it = srcType.keySet().iterator();it.hasNext();){
           propName = (String)it.next();
           // Because targetType comes from the object overload, a target property without a getter
           // is absent here and is not copied.
           if(!targetType.containsKey(propName)){
               continue;
           }
           if(comparisionIgnoreField.contains(propName)){
               continue;
           }
           obj = PropertyUtils.getProperty(source, propName);
           // srcType was built with dateTimeToString false, so date properties show up as
           // "java.util.Date" or "java.sql.Date". A null date value is not an instance of Date, so
           // it is skipped and the target keeps its old value.
           if(isDateTime((String)srcType.get(propName))){
               if(obj instanceof java.util.Date){
                   if(dateTimeToString){
                       // The Date is turned into a String by DateUtil, so the target property must
                       // accept a String when this flag is set.
                       PropertyUtils.setProperty(target, propName, DateUtil.toString((java.util.Date)obj));
                   }else{
                       PropertyUtils.setProperty(target, propName, obj);
                   }
                   continue;
               }
               continue;
           }
           // PropertyUtils.setProperty does no type conversion, unlike BeanUtils.copyProperty in
           // the other overload. The source value must already be assignable to the target
           // property's type, or the reflective call fails.
           PropertyUtils.setProperty(target, propName, obj);         
       }
       // Returns true even when no property was copied, unlike the overload that first checks for
       // changes.
       return true;
    }

    /**
    *整理出需要更新的字段，并排除不需要进行更新判断的字段
    * @param valueToBeExtract 获取待更新的字段名及字段值
    * @param objToBeCompare 参与比较的数据，这些数据没有发生变化的字段将被排除
    * @param  comparisionIgnoreField 字段判断时被排除的字段名
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
    * @return Map key=字段名，value=字段值
    */
  public static Map getFieldChange(Object valueToBeExtract,
                                   Object objToBeCompare,
                                   Set comparisionIgnoreField) throws IllegalAccessException,
           InvocationTargetException, NoSuchMethodException
   {
       // describe maps each readable property, including "class", to its String-converted value,
       // so the comparison is textual. For example, Integer 5 on one bean and Long 5 on the other
       // both become "5" and count as unchanged.
       Map sourceMap = BeanUtils.describe(valueToBeExtract);
       Map targetMap = BeanUtils.describe(objToBeCompare);
       Map diffMap = new HashMap();
       String fieldName;
       Set targetKey = targetMap.keySet();
       Object v1;
       Object v2;
       for (Iterator it = sourceMap.keySet().iterator(); it.hasNext(); )
       {
           fieldName = (String) it.next();
           //只比较目标对象中也存在的字段
           if (!targetKey.contains(fieldName) || CLASS_NAME.equals(fieldName))
           {
               continue;
           }
           // A null ignore set is allowed here and means nothing is excluded.
           if (comparisionIgnoreField != null &&
               comparisionIgnoreField.contains(fieldName)) //过滤被排除的字段
           {
               continue;
           }
           v1 = sourceMap.get(fieldName);
           v2 = targetMap.get(fieldName);
           if (!isSame(v1, v2))
           { //判断数据是否更新
               // The recorded value is the source's String form, not its original typed value.
               diffMap.put(fieldName, v1);
           }
       }
       return diffMap;
   }

 /**
  * 返回<code>valueToBeExtract</code>指定属性的Map对象
  * @param valueToBeExtract 获取待更新的字段的数值
  * @param objToBeCompare 参与比较的数据，这些数据没有发生变化的字段将被排除
  * @param  fieldToCompare 要比较的字段名，只有这部分字段参与比较
  * @throws NoSuchMethodException
  * @throws InvocationTargetException
  * @throws IllegalAccessException
  * @return Map key=字段名，value=字段值
  */
 public static Map getFieldChangeBySelectedFields(Object valueToBeExtract,
             Object objToBeCompare,
             Set fieldToCompare) throws IllegalAccessException,
             InvocationTargetException, NoSuchMethodException
{
 Map sourceMap = BeanUtils.describe(valueToBeExtract);
 Map targetMap = BeanUtils.describe(objToBeCompare);
 Map diffMap = new HashMap();
 String fieldName;
 Set targetKey = targetMap.keySet();
 Object v1;
 Object v2;
 // Iterates the caller's set, so a null fieldToCompare throws. A name missing from the source bean
 // gives v1 null, and if the target has "x" it is recorded with a null value.
 for (Iterator it = fieldToCompare.iterator(); it.hasNext(); )
 {
     fieldName = (String) it.next();
     //只比较目标对象中也存在的字段
     if (!targetKey.contains(fieldName) || CLASS_NAME.equals(fieldName))
     {
         continue;
     }
     v1 = sourceMap.get(fieldName);
     v2 = targetMap.get(fieldName);
     if (!isSame(v1, v2))
     { //判断数据是否更新
         diffMap.put(fieldName, v1);
     }
 }
 return diffMap;
}

    /**判断若干值是否相同
     *
     * @param o1
     * @param o2
     * @return boolean
     */
    private static boolean isSame(Object o1, Object o2)
    {
        // Two nulls count as equal; exactly one null counts as different, so "" and null differ.
        if (o1 == null && o2 == null)
        {
            return true;
        }
        if (o1 == null && o2 != null)
        {
            return false;
        }
        if (o1 != null && o2 == null)
        {
            return false;
        }
        // Strings are compared after trimming, so " abc " and "abc" count as the same and produce
        // no change entry.
        if (o1 instanceof String && o2 instanceof String)
        {
            String trimmed1 = ((String) o1).trim();
            String trimmed2 = ((String) o2).trim();
            return trimmed1.equals(trimmed2);
        }
        // Non-String values fall back to equals; with describe output the values are normally
        // Strings.
        return o1.equals(o2);
    }

    /**
     * 将一个java对象,java对象列表,数组里的内容转换为字符串(主要适用于调试)
     * @param fieldSeparator String 属性之间的分隔符
     * @param newLine String 如果传递的是一个列表,各对象之间的分隔符
     * @param object Map|List|OBJECT[]|OBJECT
     * @throws Exception
     * @return String
     */
  public static String print(Object object, String fieldSeparator,
                             String newLine) throws Exception
  {
      if (object == null)
      {
          return "null";
      }
      StringBuffer result = new StringBuffer();
      if (object.getClass().isPrimitive())
      {
          result.append(object.toString());
      }
      else
      {
          // The loop below runs over whatever collection CollectionUtil returns; a null result is
          // reported as "null" and an empty one as "empty".
          Collection collection = CollectionUtil.convertToCollection(object);
          Map valueMap = null;
          Map propertyMap = null;
          Set targetKey;
          String type = null;
          Object element = null;

          if (collection == null)
          {
              return "null";
          }
          if (collection.size() == 0)
          {
              return "empty";
          }
          for (Iterator objs = collection.iterator(); objs.hasNext(); )
          {
              element = objs.next();
              if (element == null)
              {
                  result.append("null");
                  continue;
              }
              // A String element prints as "java.lang.String [text]" followed by newLine and skips
              // the separator logic at the bottom of the loop.
              if (element instanceof String)
              {
                  result.append(element.getClass().getName());
                  result.append(" [");
                  result.append(element);
                  result.append("]");
                  result.append(newLine);
                  continue;
              }
              // If describe throws, the element is treated as a non-bean and printed by the
              // fallback branch below.
              try
              {
                  valueMap = BeanUtils.describe(element);
              }
              catch (Exception e)
              {
                  valueMap = null; //不是javabeans
              }
              // Only basic types are listed, with dates as String. A bean whose properties are all
              // non-basic therefore yields an empty map and is printed through toString in the
              // fallback. Exceptions from this call propagate.
              propertyMap = getPropertyType(element, true, true);
              if (valueMap == null || valueMap.isEmpty() ||
                  propertyMap == null || propertyMap.isEmpty())
              { //如果不是javaBeans,直接打印java基本对象或对象名,或数组里的对象
                  result.append("[");
                  // Object arrays print as comma-separated elements; primitive arrays are not
                  // Object[] and print through toString.
                  if (element instanceof Object[])
                  {
                      Object[] array = (Object[]) element;
                      for (int i = 0; i < array.length; i++)
                      {
                          result.append(array[i]);
                          if (i != array.length - 1)
                          {
                              result.append(", ");
                          }
                      }
                  }
                  else
                  {
                      result.append(element.toString());
                  }
                  result.append("]");
              }
              else
              { //如果是javaBeans,将类名及各分隔符
                  // The defaulted separator is written back to the parameter, so it also applies
                  // to the newLine appended after every later element.
                  newLine = newLine != null && newLine.length() > 0 ? newLine :
                                                              "\n"; //为空时给予默认分隔符(换行符)

                  //按其属性逐个输出字段名及字段值
                  targetKey = propertyMap.keySet();

                  result.append(element.getClass().getName()); //类名
                  result.append(" [");
                  // The element's own toString comes first, followed by each basic property as
                  // name=value, each ended by fieldSeparator.
                  result.append(element.toString());
                  result.append(fieldSeparator);
                  for (Iterator iterator = targetKey.iterator();
                               iterator.hasNext(); )
                  {
                      Object field = iterator.next();
                      type = (String) propertyMap.get(field);

                      result.append(field.toString()); //字段名
                      result.append("=");
                      // Values come from describe and are already String forms; a property missing
                      // from valueMap prints as "null".
                      result.append(valueMap.get(field)); //字段值
                      result.append(fieldSeparator);
                  }
                  result.append("]");
              }
              // Separates elements only when there are several, and also adds one after the last
              // element; a single element gets no trailing separator.
              if (collection.size() > 1)
              {
                  result.append(newLine);
              }
          }
      }
      return result.toString();
  }



    /**
     * Reads each name as a nested path such as "a.b". Only the three checked reflection exceptions
     * are swallowed, so runtime exceptions propagate. Null values are left out of the map, and
     * null obj or names give an empty map.
     */
    public static final Map getStringPropertyValue(String[] propertyNames, Object obj) {
        Map pMap = new HashMap();
        if (obj == null || propertyNames == null) {
            return pMap;
        }
        for (int i = 0; i < propertyNames.length; i++) {
            Object pValue = null;
            try {
                pValue = PropertyUtils.getNestedProperty(obj, propertyNames[i]);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
            if (pValue != null) {
                if (pValue instanceof String) {
                    pMap.put(propertyNames[i], pValue);
                } else if (pValue instanceof Number) {
                	// Numbers are formatted by NumberUtil; any other non-String value uses its
                	// toString.
                	pMap.put(propertyNames[i], NumberUtil.convertToString(pValue));
                } else {
                    pMap.put(propertyNames[i], pValue.toString());
                }
            }
        }
        return pMap;

    }

}
